package app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The read ticks of a chat row: one check, or two overlapping ones once read. */
object CheckIconSize {
    val SingleWidth: Dp = 14.dp
    /**
     * Only 4 dp wider than the single check because the two checks overlap.
     */
    val DoubleWidth: Dp = 18.dp
    val Height: Dp = 14.dp
}

/** Corner radii of buttons and fields. */
object CornerRadius {
    val Small: Dp = 8.dp
    val Medium: Dp = 12.dp
    val Large: Dp = 20.dp
}
