package app.chat.ui2

import animation.Animator
import input.PointerScope
import runtime.FloatState
import scopes.LaunchScope
import tracking.GestureResult

/**
 * Each call gets a fresh GestureResult, so no tracking state carries over between gesture
 * sessions.
 */
suspend fun collectStateCoroutine(coroutineScope: PointerScope, llm: Animator, progressState: LaunchScope, animatedProgress: () -> Any?, pulseAlpha: FloatState) {
    val result = GestureResult()
    coroutineScope.awaitEvents(GestureTracker(result, llm, progressState, animatedProgress, pulseAlpha, null))
}
