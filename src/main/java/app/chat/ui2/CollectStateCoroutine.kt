/*
 * Hands pointer handling to a GestureTracker inside awaitPointerEventScope and suspends while that
 * block runs. The tracker gets a velocity tracker, the Animatable, the CoroutineScope, the
 * progress provider and the pulse alpha state.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.pointer.util.VelocityTracker

suspend fun collectStateCoroutine(coroutineScope: PointerInputScope, llm: Animatable<Float, AnimationVector1D>, progressState: CoroutineScope, animatedProgress: () -> Any?, pulseAlpha: MutableFloatState) {
    // A new tracker on each call, so velocity samples never carry over from an earlier run.
    val result = VelocityTracker()
    coroutineScope.awaitPointerEventScope(GestureTracker(result, llm, progressState, animatedProgress, pulseAlpha, null))
}
