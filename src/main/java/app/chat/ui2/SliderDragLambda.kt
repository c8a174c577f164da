/*
 * Applies one transform gesture step to the crop viewport. Zoom multiplies the base factor frame,
 * pan shifts the base offset label, and both are clamped before the state is replaced.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlin.jvm.internal.Lambda

class SliderDragLambda(
    private val scale: Rect,
    private val offset: Float,
    private val minScale: Float,
    private val image: Size,
    private val frame: Float,
    private val label: Offset,
    private val viewport: MutableState<CropTransformState>,
) : Lambda<Unit>(3), Function3<Float, Offset, Float, Unit> {
    override fun invoke(p1: Float, p2: Offset, p3: Float) {
        val minZoom = computeMinZoom(scale, offset, minScale, image.width, image.height)
        // With frame 2, a zoom of 1.5 gives 3, while a zoom of 4 is capped at 5. The lower bound
        // comes from computeMinZoom.
        val nextScale = (frame * p1).coerceIn(minZoom, 5.0f)
        val adjusted = Offset(label.x + p2.x, label.y + p2.y)
        // The pan is clamped against the new scale rather than the old one, which is why the scale
        // is computed first.
        val clamped = clampPanOffset(adjusted, nextScale, scale, offset, minScale, image.width, image.height)
        viewport.value = viewport.value.copy(scale = nextScale, offset = clamped)

    }
}
