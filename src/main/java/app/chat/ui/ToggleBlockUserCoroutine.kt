/*
 * Flips a user's block status on the server and mirrors the change locally. It picks unblock or
 * block from the user's current is_blocked flag and sends the stored token as a Bearer header. On
 * success it stores a copy with the flag inverted and shows the matching toast; failures show
 * errorMessage. The loading state is cleared on every path.
 */
package app.chat.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User

suspend fun toggleBlockUser(
    tokenManager: TokenManager,
    user: User,
    context: Context,
    blockedMessage: String,
    unblockedMessage: String,
    errorMessage: String,
    userState: MutableState<User>,
    loadingState: MutableState<Boolean>
) {
    try {
        val token = tokenManager.getToken()
        // With no stored token nothing is sent and no toast appears; only the loading state is
        // reset by the finally block.
        if (token != null) {
            val result = if (user.is_blocked) RetrofitClient.getInstance().unblockUser("Bearer $token", user.id) else RetrofitClient.getInstance().blockUser("Bearer $token", user.id)
            if (result.isSuccessful) {
                val wasBlocked = user.is_blocked
                userState.value = user.copy(is_blocked = !wasBlocked)
                // The flag is read before the update, so a user who was not blocked gets
                // blockedMessage. Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, if (!wasBlocked) blockedMessage else unblockedMessage, 0).show()
            } else {
                Toast.makeText(context, errorMessage, 0).show()
            }
        }
    } catch (e: Exception) {
        Toast.makeText(context, errorMessage, 0).show()
    } finally {
        hideDialog(loadingState)
    }
}
