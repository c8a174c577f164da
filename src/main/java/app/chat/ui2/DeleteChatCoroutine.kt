/*
 * Sends a chat delete request with a Bearer header built from the token; any thrown Exception is
 * swallowed.
 */
package app.chat.ui2

import com.dranevio.messenger.network.RetrofitClient

suspend fun DeleteChatCoroutine(token: String, chatId: Int) {
    try {
        val api = RetrofitClient.getInstance()
        val auth = "Bearer $token"
        api.deleteChat(authorization = auth, chatId = chatId)
    } catch (e: Exception) {
        // Errors are ignored.
    }
}
