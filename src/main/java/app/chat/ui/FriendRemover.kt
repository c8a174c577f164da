/*
 * Removes a friend through the server API, then tells the controller that the friends changed. If
 * either step throws, the string "friends" is written into the shared error state.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

internal class FriendRemover(
    private val tokenManager: TokenManager,
    private val friendId: Int,
    private val controller: DranevioController?,
    private val errorState: MutableState<String>,
) {
    suspend fun remove() {
        // Without a token, nothing is sent and the error state is left untouched.
        val token = tokenManager.token ?: return
        try {
            RetrofitClient.getInstance().removeFriend("Bearer $token", friendId)
        } catch (_: Exception) {
            errorState.value = "friends"
            return
        }
        try {
            // This runs only after the removal call succeeded, because a failed removal returns
            // above.
            controller?.notifyFriendsChanged()
        } catch (_: Exception) {
            errorState.value = "friends"
        }
    }
}
