/*
 * Forwards the icon, enabled flag, click handler, tint, container color and modifier unchanged to
 * showSettingsNavItem, adding no state or layout of its own.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun StyledIconComposable(
	icon: ImageVector,
	enabled: Boolean,
	onClick: () -> Unit,
	tint: Color,
	containerColor: Color,
	modifier: Modifier
) {
	showSettingsNavItem(icon, enabled, onClick, tint, containerColor, modifier)
}
