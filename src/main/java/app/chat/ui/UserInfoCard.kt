package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.ReadOnlyField
import com.dranevio.messenger.R
import com.dranevio.messenger.network.User

@Composable
fun ColumnScope.UserInfoCard(user: User, onStatusClick: () -> Unit) {
    // A missing display name falls back to a generic user label.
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
