/*
 * Starts the crop animation for a chosen aspect ratio. It maps mode to a ratio and reads an offset
 * and a height from the two size states. It then passes these, with the fixed crop rectangle,
 * stroke width and color, to MediaPreviewContent.startCropAnimation.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.CoroutineScope

internal class AspectRatioDrawAction(
    private val sizeState: MutableState<Size>,
    private val colorState: MutableState<Size>,
    private val painter: CoroutineScope,
    private val cropRect: Rect,
    private val strokeWidth: Float,
    private val color: Long,
    private val alphaState: MutableState<CropTransformState>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Mode 0 gives 1.0 and mode 1 gives 0.8; every other mode gives 16/9, about 1.78.
        val base = when (mode) {
            0 -> 1f
            1 -> 4f / 5f
            else -> 16f / 9f
        }
        val offset = MediaPreviewContent.getOffsetValue(sizeState)
        val fitScale = sizeState.value.height
        MediaPreviewContent.startCropAnimation(
            painter,
            cropRect,
            strokeWidth,
            color,
            alphaState,
            base,
            offset.width,
            fitScale,
            MediaPreviewContent.getPressOffsetValue(colorState)
        )
    }
}
