/*
 * Column content for a user profile card that renders two or three info rows: username, bio, and
 * birthday only when present. The username row takes a click handler built from clipboard, user
 * and context, and a long-click handler built from the two dialog states.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.network.User

internal class UserCardContent(
    private val user: User,
    private val clipboard: ClipboardManager,
    private val context: Context,
    private val dialogState: MutableState<Boolean>,
    private val valueState: MutableState<Boolean>
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun ColumnScope.invoke() {
        val usernameLabel = stringResource(Strings.profile_username)
        val usernameText = "@${user.username}"
        val onUsernameClick = remember(clipboard, user, context) {
            ChatLambdaTask(clipboard, user, context, 15)
        }
        // This is remembered without keys, so the first dialogState and valueState are kept.
        val onUsernameLongClick = remember {
            ClosePopupAction(dialogState, valueState, 14)
        }
        DranevioInfoRow(usernameLabel, usernameText, null, onUsernameClick, onUsernameLongClick, false)

        val bioLabel = stringResource(Strings.profile_bio)
        // A null or blank bio falls back to the not_specified string.
        val bioText = user.bio?.takeIf { it.isNotBlank() } ?: stringResource(Strings.not_specified)
        // The last argument is true only for the row rendered last: bio when birthday is null,
        // otherwise the birthday row.
        DranevioInfoRow(bioLabel, bioText, null, null, null, user.birthday == null)

        val birthday = user.birthday
        if (birthday != null) {
            val birthdayLabel = stringResource(Strings.profile_birthday)
            // If formatBirthday returns null, not_specified is shown instead.
            val birthdayText = formatBirthday(birthday) ?: stringResource(Strings.not_specified)
            DranevioInfoRow(birthdayLabel, birthdayText, null, null, null, true)
        }
    }
}
