/*
 * Renders the text_label_ac string resource as one Text with default styling.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun TextLabelContent() {
    Text(text = stringResource(R.string.text_label_ac))
}
