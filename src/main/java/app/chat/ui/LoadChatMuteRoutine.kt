/*
 * Fetches a chat's mute flag from the server and writes it to mutedState.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatMuteSync
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

internal suspend fun loadChatMuteRoutine(
    chatViewModel: ChatViewModel,
    tokenManager: TokenManager,
    mutedState: MutableState<Boolean>
) {
    val chatId = chatViewModel.chatId
    // A chatId of 0 or below, or any non-null value already in ChatMuteSync, skips the request.
    if (chatId <= 0 || ChatMuteSync.current(chatId) != null) {
        return
    }
    // Any failure while loading the chat info is ignored.
    runCatching {
        // runCatching is inline, so this return leaves the whole routine when there is no token.
        val token = tokenManager.token ?: return

        val resp = RetrofitClient.instance.getChatInfo("Bearer $token", chatId)
        if (resp.isSuccessful) {
            // A null body or null is_muted stores false.
            mutedState.value = resp.body()?.is_muted == true
        }
    }
}
