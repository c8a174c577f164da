/*
 * Lays out a user's profile as labelled read-only fields: the name, a title line from
 * UserTitleText, the bio and the birthday. Missing values fall back to string resources. Only the
 * birthday uses the local wrapper, which places the shared field in a row with a pencil icon and
 * draws its own divider below.
 */
package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.ReadOnlyField
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Pencil
import ui.dranevio.dranevioColors
import com.dranevio.messenger.R
import com.dranevio.messenger.network.User

/**
 * As a ColumnScope extension, the fields stack in the caller's column. The name and bio calls
 * resolve to the imported field; the birthday call passes trailingEdit, so it resolves to the
 * local overload.
 */
@Composable
fun ColumnScope.UserInfoCard(user: User, onStatusClick: () -> Unit) {
    ReadOnlyField(
        label = stringResource(R.string.mt_profile_name),
        value = user.display_name ?: stringResource(R.string.ui_user)
    )
    UserTitleText(username = user.username, onStatusClick = onStatusClick)
    ReadOnlyField(
        label = stringResource(R.string.mt_profile_bio),
        value = user.bio?.takeIf { it.isNotBlank() } ?: stringResource(R.string.ui_empty)
    )
    ReadOnlyField(
        label = stringResource(R.string.mt_profile_birthday),
        value = formatBirthday(user.birthday) ?: stringResource(R.string.ui_empty),
        trailingEdit = true
    )
}

/** A read-only field that, with trailingEdit, ends in a pencil telling the value can be edited. */
@Composable
private fun ReadOnlyField(label: String, value: String, trailingEdit: Boolean) {
    // weight(1f) gives the field whatever width the pencil icon leaves.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // This calls the imported field with its own divider hidden, so the divider drawn below
        // spans the whole row, pencil included.
        Box(Modifier.weight(1f)) { ReadOnlyField(label, value, hideDivider = true) }
        if (trailingEdit) {
            Icon(Lucide.Pencil, null, Modifier.padding(end = 16.dp).size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.dranevioColors.divider)
}
