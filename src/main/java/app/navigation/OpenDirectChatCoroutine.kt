/*
 * Looks up a username over the network and opens a new direct chat with that user, passing chat id
 * -1 together with the user's id. When a token is present, the request is cleared whatever the
 * outcome. When there is no token, it is cleared straight away.
 */
package app.navigation

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.dranevio.messenger.network.RetrofitClient

    internal suspend fun openDirectChat(
        mainActivity: com.dranevio.messenger.MainActivity,
        navController: NavHostController,
        directChatRequestState: MutableState<String?>,
    ) {
        val username = directChatRequestState.value ?: return
        val token = mainActivity.session().token ?: run {
            mainActivity.openDirectChatState.value = null
            return
        }
        try {
            val user =
                RetrofitClient.instance.getUserByUsername("Bearer $token", username).let { response ->
                    if (response.isSuccessful) response.body() else null
                }
            // A failed response or an empty body gives null, so no navigation happens. For the
            // title, display_name falls back to username.
            if (user != null) {
                navController.navigate(
                    "chat/-1?title=${Uri.encode(user.display_name ?: user.username)}&isChannel=false&isGroup=false&otherUserId=${user.id}&avatarUrl=${Uri.encode(user.avatar_url ?: "")}&memberCount=-1",
                )
            }
        } catch (_: Exception) {
            // A failed lookup just leaves the user on the current screen.
        } finally {
            mainActivity.openDirectChatState.value = null
        }
    }
