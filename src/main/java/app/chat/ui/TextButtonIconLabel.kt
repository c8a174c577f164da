/*
 * Draws the label of a text button inside a row: a 16 dp Lucide UserX icon, a 6 dp gap, then the
 * unread-chats string at 14 sp.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.UserX
import com.dranevio.messenger.R

@Composable
internal fun RowScope.TextButtonIconLabel() {
    val unreadChatsIcon = Lucide.UserX
    // The icon has a null content description, so accessibility services treat it as decorative
    // and announce only the text beside it.
    Icon(
        unreadChatsIcon,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(
        text = stringResource(R.string.unread_chats),
        fontSize = 14.sp
    )
}
