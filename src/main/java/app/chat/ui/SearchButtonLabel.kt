/*
 * Provides a row-scoped button label that shows the localized found-one string in the theme's
 * accent color.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R
import ui.dranevio.dranevioColors

val SearchButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.found_one), color = MaterialTheme.dranevioColors.accent)
}
