/*
 * Draws a pressable 48 dp box with the icon from AppIcons.buttonIcon() centred in it and tinted
 * with contentColor.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.AppIcons
import app.ui.pressable

@Composable
private fun IconContent2(
    contentColor: Color,
    onClick: () -> Unit,
) {
    // The 48 dp box sets the touch area whatever the icon's own size.
    Box(
        modifier = Modifier.size(48.dp).pressable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription gives the icon no label for accessibility services.
        Icon(
            imageVector = AppIcons.buttonIcon(),
            contentDescription = null,
            tint = contentColor,
        )
    }
}
