/*
 * Stateless composable singleton that shows the verify_code_hint string resource as plain Text.
 */
package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object TextContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(stringResource(com.dranevio.messenger.R.string.verify_code_hint))
    }
}
