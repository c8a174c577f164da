/*
 * Renders the localized action_unblock text used as the label of BlockedUserRow's button.
 */
package app.chat.ui

import com.dranevio.messenger.R

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun UnblockButtonLabel() {
    Text(stringResource(R.string.action_unblock))
}
