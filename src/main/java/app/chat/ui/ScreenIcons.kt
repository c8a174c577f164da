/*
 * Gives role names to two Material icons: the block action of the people screens and the back
 * arrow.
 */
package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Block
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the people screens. */
object UserIcons {
    val Block: ImageVector get() = Icons.Filled.Block
}

object NavigationIcons {
    /**
     * AutoMirrored flips the arrow in right-to-left layouts.
     */
    val ArrowBack: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
}
