/*
 * Starts the crop animation with an aspect ratio taken from the measured size. It falls back to
 * the crop rectangle's own proportions while the size is still zero. Offsets are read from the two
 * other size states.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope

internal class PainterDrawAction(
    private val painter: Rect,
    private val sizeState: MutableState<IntSize>,
    private val colorState: MutableState<Size>,
    private val alphaState: MutableState<Size>,
    private val drawBlock: CoroutineScope,
    private val strokeWidth: Float,
    private val color: Long,
    private val unused: MutableState<CropTransformState>,
) : () -> Unit {
    override fun invoke() {
        val sizeValue = MediaPreviewContent.getSizeValue(sizeState)
        // Height is floored at 0.01 or 1 so the division never divides by zero; a 1080 × 1920 size
        // gives 0.5625.
        val aspect = if (sizeValue == IntSize.Zero) {
            painter.width / painter.height.coerceAtLeast(0.01f)
        } else {
            sizeState.value.width.toFloat() / sizeState.value.height.coerceAtLeast(1).toFloat()
        }
        val offset = MediaPreviewContent.getOffsetValue(colorState)
        // startScale gets colorState's offset width and startOffset gets colorState's height,
        // while endOffset comes from alphaState.
        MediaPreviewContent.startCropAnimation(
            scope = drawBlock,
            painter = painter,
            strokeWidth = strokeWidth,
            color = color,
            unused = unused,
            aspect = aspect,
            startScale = offset.width,
            startOffset = colorState.value.height,
            endOffset = MediaPreviewContent.getPressOffsetValue(alphaState),
        )
    }
}
