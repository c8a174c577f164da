/*
 * Button label built in a row scope that shows the contact_support string.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

@Composable
fun RowScope.TextButtonLabel() {
    Text(stringResource(R.string.contact_support))
}
