/*
 * Fetches a chat's details and then its member list with two bearer-token requests, writing the
 * results into Compose states owned by the caller. Each request has its own try block, so a
 * failure in the first still lets the member list load. The states change only on a successful
 * response.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatInfo
import com.dranevio.messenger.network.ChatMuteSync
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

/**
 * Loads the chat info (mute and comments flags) and then the member list.
 */
class ChatLoader(
    private val chatId: Int,
    private val context: Context,
    private val chatInfo: MutableState<ChatInfo?>,
    private val muted: MutableState<Boolean>,
    private val commentsEnabled: MutableState<Boolean>,
    private val members: MutableState<List<Any?>>,
) {
    suspend operator fun invoke() {
        val chatId = chatId
        // A non-positive id returns before any request, and every state keeps its value.
        if (chatId <= 0) return

        val context = context
        // If TokenManager has no token, nothing is requested.
        val token = TokenManager(context).token ?: return

        // Load chat info
        try {
            val response = RetrofitClient.getInstance().getChatInfo(
                "Bearer $token",
                chatId
            )
            if (response.isSuccessful) {
                val info = response.body()
                chatInfo.value = info
                val currentMute = ChatMuteSync.current(chatId)
                // A non-null value from ChatMuteSync.current takes precedence over the server's
                // is_muted. With neither, a null body or flag leaves the chat unmuted.
                muted.value = currentMute ?: (info?.is_muted == true)
                // Comments count as enabled unless the server sends false explicitly, so a null
                // body or a missing flag gives true.
                commentsEnabled.value = info?.comments_enabled != false
            }
        } catch (e: Exception) {
            // A failed request leaves the current state unchanged
        }

        // Load members
        try {
            val response = RetrofitClient.getInstance().getChatMembers(
                "Bearer $token",
                chatId
            )
            if (response.isSuccessful) {
                val memberList = response.body()
                // A successful response without a body clears the list instead of keeping the
                // previous members.
                members.value = memberList ?: emptyList()
            }
        } catch (e: Exception) {
            // A failed request leaves the current state unchanged
        }
    }
}
