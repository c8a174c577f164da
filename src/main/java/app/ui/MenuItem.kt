/*
 * Two types for a menu entry pair a label, icon, colour and click action; the data class falls
 * back to the unspecified colour, while DranevioMenuItem writes equality, hashing and text by hand
 * and falls back to white.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItem(val label: String, val icon: ImageVector, val color: Color = Color.Unspecified, val onClick: () -> Unit) {
    // Callers that pass only label, icon and action get the unspecified (theme) colour.
    constructor(label: String, icon: ImageVector, onClick: () -> Unit) : this(label, icon, Color.Unspecified, onClick)
}

class DranevioMenuItem(
    val label: String,
    val icon: ImageVector,
    val color: Color,
    val onClick: () -> Unit
) {
    /**
     * Fills the colour with Color.White, unlike MenuItem's unspecified default.
     */
    constructor(label: String, icon: ImageVector, onClick: () -> Unit) : this(
        label,
        icon,
        Color.White,
        onClick
    )

    /**
     * All four fields must match; onClick is compared with the function object's own equals, so
     * two items with the same text and icon but separately created lambdas can differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DranevioMenuItem) return false

        if (label != other.label) return false
        if (icon != other.icon) return false
        if (color != other.color) return false
        if (onClick != other.onClick) return false

        return true
    }

    /**
     * Combines the same four fields as equals, in the same order, with the usual 31 multiplier, so
     * equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun toString(): String {
        val safeColor = color.toString()
        return "DranevioMenuItem(label=$label, icon=$icon, color=$safeColor, onClick=$onClick)"
    }

}
