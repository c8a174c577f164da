/*
 * Row content for a text button that shows the localized cancel-gift string resource.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

private val TextButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(com.dranevio.messenger.R.string.action_gift_cancel)) }
