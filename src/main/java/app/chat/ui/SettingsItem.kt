/*
 * Composable function object that stores its arguments and draws showThemePreview with them each
 * time it runs; the colours are passed as packed Long values.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Redraws the preview row with the arguments it was first drawn with
class SettingsItem(
    private val label: String,
    private val enabled: Boolean,
    private val iconTint: Long,
    private val iconBackground: Long,
    private val backgroundColor: Long,
    private val onClick: () -> Unit,
    private val modifier: Modifier
) : (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Every field is passed through unchanged, so the row changes only when a new SettingsItem
        // is created.
        showThemePreview(
            label = label,
            enabled = enabled,
            iconTint = iconTint,
            iconBackground = iconBackground,
            backgroundColor = backgroundColor,
            onClick = onClick,
            modifier = modifier
        )
    }
}
