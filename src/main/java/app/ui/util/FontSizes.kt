package app.ui.util

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Text sizes given in sp; the system font scale applies to them as to any sp size. */
object FontSizes {
    /**
     * Plain sp: the only scaling applied is the system font scale.
     */
    fun scaled(size: Int): TextUnit = size.sp
}
