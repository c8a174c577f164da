/*
 * Pointer-input block that starts a drag gesture loop only while visibleState is false. It
 * converts fixed dp sizes to pixels from the pointer scope's density and gives them to a fresh
 * DragGestureHandler for each gesture.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal class ScrollIndicatorAnimation(private val visibleState: androidx.compose.runtime.MutableState<Boolean>, private val animatable: Animatable<Float, AnimationVector1D>, private val onAnimationEnd: () -> Unit, private val animationScope: CoroutineScope) :
    suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerScope: PointerInputScope) {
        // When true, no gesture loop is started; drags are picked up only if the block is invoked
        // again.
        if (visibleState.value) {
            return
        }
        // 14.dp and 160.dp in pixels
        val heightPx = pointerScope.density * 14
        // At density 2.75, heightPx is 38.5 and targetValue is 440.
        val targetValue = pointerScope.density * 160
        // awaitEachGesture restarts after every gesture ends, so each drag builds its own handler.
        pointerScope.awaitEachGesture { with(DragGestureHandler(animatable, targetValue, onAnimationEnd, animationScope, heightPx)) { detectDrag() } }
    }
}
