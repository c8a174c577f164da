/*
 * Pointer callback that triggers a long-press haptic first. It then shifts the pointer position by
 * a stored base offset and passes the integer result to block.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.IntOffset

internal class OffsetPointerAction(
    private val scrollState: HapticFeedback,
    private val block: (IntOffset) -> Unit,
    private val baseOffset: IntArray,
    private val mode: Int,
) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset) {
        scrollState.performHapticFeedback(HapticFeedbackType.LongPress)
        // Translate the local pointer position by the stored base offset
        val position = IntOffset(
            baseOffset[0] + offset.x.toInt(),
            baseOffset[1] + offset.y.toInt(),
        )
        // Coordinates are truncated toward zero by toInt before the base is added, and baseOffset
        // must hold at least two entries.
        block(position)
    }
}
