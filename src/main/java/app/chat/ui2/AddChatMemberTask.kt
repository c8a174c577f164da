package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.RetrofitClient

internal class AddChatMemberTask(
    private val token: String,
    private val chatId: Int,
    private val username: String,
    private val memberCount: MutableState<Int>,
) {
    /**
     * Adds the user to the chat by username, then counts one more member locally.
     */
    suspend fun run() {
        try {
            val response = RetrofitClient.getInstance().addChatMember(
                "Bearer $token",
                chatId,
                mapOf(Pair("username", username)),
            )
            // Runs only when the server took the member, so a failed add leaves the count
            // unchanged.
            if (response.isSuccessful) memberCount.value = memberCount.value + 1
        } catch (e: Exception) {
            // ignore
        }
    }
}
