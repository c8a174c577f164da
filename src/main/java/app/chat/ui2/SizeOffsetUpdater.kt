/*
 * Function object that writes a fixed width and height pair, plus an offset held as a Size, into
 * two Compose states, skipping each write when the stored value already equals the new one.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size

class SizeOffsetUpdater(
    private val width: Float,
    private val height: Float,
    private val offset: Size,
    private val sizeState: MutableState<Size>,
    private val offsetState: MutableState<Size>
) : () -> Unit {
    override fun invoke() {
        val updatedSize = Size(width, height)
        if (sizeState.value != updatedSize) {
            sizeState.value = updatedSize
        }
        if (offsetState.value != offset) {
            offsetState.value = offset
        }
    }
}
