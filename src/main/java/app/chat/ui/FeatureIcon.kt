/*
 * Describes one feature entry as a MediaLoadEffect: a vector icon, title and body string resource
 * ids, and optional accent and background colors.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class FeatureIcon(
    val icon: ImageVector,
    override val titleResId: Int,
    override val bodyResId: Int,
    val accentColor: Color?,
    val backgroundTint: Color?
) : MediaLoadEffect {
    /**
     * Prints the label Icon instead of the class name.
     */
    override fun toString(): String =
        "Icon(icon=$icon, titleResId=$titleResId, bodyResId=$bodyResId, accentColor=$accentColor, backgroundTint=$backgroundTint)"
}
