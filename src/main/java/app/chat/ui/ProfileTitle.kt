/*
 * Renders the profile title with the user's display name, or the username when that is null; the
 * user state must be non-null here.
 */
package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R
import com.dranevio.messenger.network.User

@Composable
private fun ProfileTitle(currentUser: MutableState<User?>) {
    val displayName = currentUser.value!!.display_name ?: currentUser.value!!.username
    Text(stringResource(R.string.profile_title, displayName))
}
