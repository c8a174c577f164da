/*
 * Stateless singleton RowScope content that shows the localized delete label in the themed
 * button-text color.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ui.dranevio.dranevioColors

internal object ButtonTextContent : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        Text(
            text = stringResource(Strings.delete),
            color = MaterialTheme.dranevioColors.buttonText
        )
    }
}
