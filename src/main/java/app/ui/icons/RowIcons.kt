package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of list rows. */
object RowIcons {
    /** The decorative chevron at the end of a tappable row (search results). */
    fun trailingIcon(): ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
}
