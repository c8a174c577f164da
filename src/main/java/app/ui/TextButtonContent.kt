/*
 * Supplies row-scoped button label content that shows the update_now string in the theme's
 * onSurfaceVariant colour.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val textButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.update_now),
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
