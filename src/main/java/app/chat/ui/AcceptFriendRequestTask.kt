/*
 * Accepts one friend request as a suspend function value. It reads the saved token and calls
 * acceptFriendRequest with a Bearer header and friendId. It then asks the controller, if there is
 * one, to refresh friends. A failure in either step switches requestsTab to "incoming".
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.DranevioApi
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope

class `AcceptFriendRequestTask`(
    private val tokenManager: TokenManager,
    private val friendId: Int,
    private val controller: DranevioController?,
    private val requestsTab: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no stored token the task ends quietly, with no request made and requestsTab left
        // unchanged.
        val token = tokenManager.getToken() ?: return

        try {
            val api: DranevioApi = RetrofitClient.instance
            api.acceptFriendRequest("Bearer $token", friendId)
        } catch (e: Exception) {
            // Returning here keeps notifyFriendsChanged from running after a failed accept.
            requestsTab.value = "incoming"
            return
        }

        try {
            // A null controller skips the refresh, since the accept has already gone through.
            controller?.notifyFriendsChanged()
        } catch (e: Exception) {
            requestsTab.value = "incoming"
        }
    }
}
