/*
 * Animates a crop rectangle from a given rectangle to one fitted from two stored sizes, writing
 * each frame into shared transform state. When run as a coroutine block, it computes the target
 * once, then tweens a 0-to-1 progress value and copies the interpolated rectangle into the state.
 * The state's other fields are kept unchanged.
 */
package app.chat.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import app.media.EasingCurves
import kotlinx.coroutines.CoroutineScope

class AnimateBoundsRange(
    private val bounds: Rect,
    private val sizeState: MutableState<Size>,
    private val widthState: MutableState<Size>,
    private val positionState: MutableState<CropTransformState>
) : suspend (CoroutineScope) -> Unit {
    /** The form StartPreviewCoroutine (Java) builds it in, with a completion it does not need. */
    constructor(bounds: Rect, sizeState: MutableState<Size>, widthState: MutableState<Size>, positionState: MutableState<CropTransformState>, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(bounds, sizeState, widthState, positionState)


    /**
     * The scope argument is not used. The sizes are read once, so later changes to either state do
     * not move the target during the animation.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val startRect: Rect = fitBounds(
            sizeState.value.width,
            sizeState.value.height,
            widthState.value.width,
            widthState.value.height
        )
        val startVal = 0f
        val endVal = 1f
        val anim = tween<Float>(
            durationMillis = 280,
            easing = EasingCurves.easeInOut
        )
        // At progress 0 the crop rectangle equals bounds, and at 1 it equals startRect. At 0.5, a
        // left edge going from 0 to 100 sits at 50. The tween takes 280 ms with ease-in-out.
        animate(startVal, endVal, animationSpec = anim) { progress, _ ->
            positionState.value = positionState.value.copy(cropRect = lerp(bounds, startRect, progress))
        }
    }
}
