/*
 * Supplies a button's row content: one Text showing the localized donation support string.
 */
package app.chat.ui

import com.dranevio.messenger.R

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun RowScope.ButtonLabelLambda2() {
    Text(stringResource(R.string.donation_support_now))
}
