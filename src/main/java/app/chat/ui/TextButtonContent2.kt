/*
 * Shows a single Text whose content is the button_label_f1 string resource.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun TextButtonContent2() {
  Text(
    text = stringResource(R.string.button_label_f1),
  )
}
