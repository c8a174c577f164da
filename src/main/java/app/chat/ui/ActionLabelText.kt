/*
 * Supplies a reusable row-scoped composable that shows the localized accept string, ready for a
 * button's content slot.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

val ActionLabelText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.accept))
}
