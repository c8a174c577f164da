/*
 * Runs as a resumable two-state coroutine. invoke creates a fresh instance holding the
 * PointerInputScope and starts it at label 0, which begins tap detection and returns
 * COROUTINE_SUSPENDED while detection waits. Resuming enters label 1, which only rethrows a
 * failure and completes with Unit.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import kotlin.ResultKt
import androidx.compose.foundation.gestures.TapGestureDetectorKt
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Gesture coroutine that runs tap detection on the given PointerInputScope and reports taps through a
 * ClickHandler bound to stateHolder.
 */
class StatusCollector(
    val stateHolder: MutableState<*>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0
    var collectedItem: Any? = null

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<Unit> {
        // Each call gets its own instance, so label and collectedItem never carry over between
        // gesture runs.
        val collector = StatusCollector(stateHolder, completion as Continuation<Any?>?)
        collector.collectedItem = value
        return collector as Continuation<Unit>
    }

    override fun invoke(value: Any?, value1: Any?): Any? {
        return (create(value as PointerInputScope, value1 as Continuation<*>) as StatusCollector).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(value)
                val scope = collectedItem as PointerInputScope
                val handler = ClickHandler(stateHolder, 0)
                // label is set before the call so that a later resume lands in branch 1 rather
                // than restarting detection.
                label = 1
                // The three nulls with mask 7 leave the leading callbacks at their defaults
                if (TapGestureDetectorKt.detectTapGestures$default(scope, null, null, null, handler, this, 7) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> {
                // Any exception from tap detection arrives here as the resumed value and is
                // rethrown.
                ResultKt.throwOnFailure(value)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
