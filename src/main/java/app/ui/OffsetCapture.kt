/*
 * Layout callback that writes the window position of a node's top-left corner into a caller-owned
 * array, x at index 0 and y at index 1.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

class OffsetCapture(private val out: IntArray, private val kind: Int) :
    (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // Both kinds store the same values.
        when (kind) {
            0 -> {
    // toInt truncates toward zero, so 12.9 px becomes 12, and out needs at least two slots.
    val pos = coords.localToWindow(Offset.Zero).packedValue
    out[0] = Offset(pos).x.toInt()
    out[1] = Offset(pos).y.toInt()
}
            else -> {
    val pos = coords.localToWindow(Offset.Zero).packedValue
    out[0] = Offset(pos).x.toInt()
    out[1] = Offset(pos).y.toInt()
}
        }
    }
}
