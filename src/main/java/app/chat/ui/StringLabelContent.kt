/*
 * Shows the localized cancel-count text with the given count string formatted into it.
 */
package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

@Composable
private fun StringLabelContent(count: String) {
    Text(text = stringResource(R.string.cancel_count, count))
}
