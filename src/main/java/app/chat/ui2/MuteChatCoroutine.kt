/*
 * Sends the chat's mute flag as an isMuted body map with a Bearer header; failures are ignored and
 * nothing is returned.
 */
package app.chat.ui2

import com.dranevio.messenger.network.RetrofitClient

suspend fun MuteChatCoroutine(token: String, chatId: Int, isMuted: Boolean) {
    try {
        val api = RetrofitClient.getInstance()
        val auth = "Bearer $token"
        api.muteChat(
            authorization = auth,
            chatId = chatId,
            body = mapOf("isMuted" to isMuted),
        )
    } catch (e: Exception) {
        // Errors are ignored.
    }
}
