/*
 * Fetches the chat list with a bearer token and stores it in shared Compose state. The loading
 * flag is cleared on every path, including when there is no token.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.RetrofitClient

class LoadChatsAction(private val token: String?, private val chatsState: MutableState<List<Chat>>, private val loadingState: MutableState<Boolean>) {
    suspend operator fun invoke() {
        if (token == null) {
            loadingState.value = false
            return
        }

        try {
            val api = RetrofitClient.getInstance()
            val auth = "Bearer $token"
            val result = api.getChats(auth)
            if (result.isSuccessful) {
                // A successful response with a null body empties the list. An unsuccessful
                // response leaves the old list in place.
                chatsState.value = result.body() ?: emptyList()
            }
        } catch (e: Exception) {
            // Failures leave the current list untouched
        } finally {
            loadingState.value = false
        }
    }
}
