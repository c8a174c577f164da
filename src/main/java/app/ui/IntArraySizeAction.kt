/*
 * Builds an IntOffset from the first two entries of an int array, passes it to a callback and
 * returns true.
 */
package app.ui

import androidx.compose.ui.unit.IntOffset

private class IntArraySizeAction(
    private val onSize: (IntOffset) -> Unit,
    private val sizes: IntArray,
    private val kind: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Both kinds do the same thing, and an array shorter than two entries throws.
        when (kind) {
            0 -> {
                val size = IntOffset(sizes[0], sizes[1])
                onSize(size)
                return true
            }
            else -> {
                val size = IntOffset(sizes[0], sizes[1])
                onSize(size)
                return true
            }
        }
    }
}
