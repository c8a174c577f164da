/*
 * Captures a button's label, icon, click handler, modifier and colors up front, so that calling
 * the instance like a composable function draws the button.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class ActionButtonLambda(
    private val label: String,
    private val icon: ImageVector,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val containerColor: Color,
    private val contentColor: Color,
) {
    @Composable
    operator fun invoke() {
        // Every stored value is passed on unchanged, and the label becomes the text argument.
        DranevioActionButton(
            text = label,
            icon = icon,
            onClick = onClick,
            modifier = modifier,
            containerColor = containerColor,
            contentColor = contentColor,
        )
    }
}
