/*
 * Applies a requested crop rectangle: it is passed through clampCropRect, a zoom scale and then an
 * offset are derived from the result, and all three land in boundsState together.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

class CropBoundsUpdater(
    private val originX: Float,
    private val originY: Float,
    private val size: Size,
    private val minScale: Float,
    private val position: Offset,
    private val boundsState: MutableState<CropTransformState>
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        val clamped = clampCropRect(rect)
        val zoomScale =
            cropZoomScale(
                crop = clamped,
                originX = originX,
                originY = originY,
                width = size.width.toFloat(),
                height = size.height.toFloat()
            )
        // Keeps the scale from falling below minScale; with minScale 1.0 and a derived zoom of 0.8
        // the stored scale is 1.0.
        val updatedScale = maxOf(minScale, zoomScale)
        // Takes the floored scale, not zoomScale, so the offset matches the scale that is actually
        // stored.
        val updatedOffset =
            cropRectToOffset(
                crop = clamped,
                originX = originX,
                originY = originY,
                scale = updatedScale,
                width = size.width.toFloat(),
                height = size.height.toFloat(),
                position = position
            )
        // Scale, offset and rect are replaced in one copy, and cropInitialized is set.
        boundsState.value =
            boundsState.value.copy(
                scale = updatedScale,
                offset = updatedOffset,
                cropRect = clamped,
                cropInitialized = true
            )
    }
}
