package app.chat.ui

import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

/**
 * Sends the mute flag as the body {"isMuted": value} with a Bearer token.
 */
suspend fun muteChat(tokenManager: TokenManager, chatId: Int, isMuted: Boolean) {
    // Any failure is swallowed; the response is not inspected
    try {
        // With no token stored, the call returns without sending anything.
        val token = tokenManager.getToken() ?: return
        val api = RetrofitClient.getInstance()
        api.muteChat("Bearer $token", chatId, mapOf("isMuted" to isMuted))
    } catch (e: Throwable) {
    }
}
