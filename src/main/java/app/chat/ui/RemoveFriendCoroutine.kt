/*
 * Asks the server to remove a friend using the stored bearer token, then tells the controller that
 * the friend list changed.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

suspend fun removeFriend(
    tokenManager: TokenManager,
    friendId: Int,
    controller: DranevioController?,
    errorState: MutableState<String>,
) {
    // With no stored token nothing is sent and errorState is left as it was.
    val token = tokenManager.token ?: return
    try {
        RetrofitClient.instance.removeFriend("Bearer $token", friendId)
    } catch (e: Exception) {
        // Returning here means a failed request never notifies the controller.
        errorState.value = "outgoing"
        return
    }
    try {
        controller?.notifyFriendsChanged()
    } catch (e: Exception) {
        errorState.value = "outgoing"
    }
}
