/*
 * Shifts each pointer offset by the stored base offset and passes the result to block, with no
 * haptic feedback.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

internal class OffsetPointerLambda(
    private val block: (IntOffset) -> Unit,
    private val baseOffset: IntArray,
    private val mode: Int,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // toInt truncates toward zero, so base [10, 20] and offset (3.7, -1.2) give (13, 19).
        val position = IntOffset(
            baseOffset[0] + offset.x.toInt(),
            baseOffset[1] + offset.y.toInt(),
        )
        block.invoke(position)
    }
}
