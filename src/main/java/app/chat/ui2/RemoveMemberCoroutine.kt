package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatMember
import com.dranevio.messenger.network.RetrofitClient

/**
 * Sends the removal request and lowers the count by one after it returns; any thrown exception
 * leaves the count unchanged.
 */
suspend fun RemoveMemberCoroutine(
    token: String,
    chatId: Int,
    member: ChatMember,
    currentMemberCount: MutableState<Int>,
) {
    try {
        val api = RetrofitClient.getInstance()
        val auth = "Bearer $token"
        api.removeChatMember(authorization = auth, chatId = chatId, userId = member.id)
        // Runs only if removeChatMember returned without throwing.
        currentMemberCount.value = currentMemberCount.value - 1
    } catch (e: Exception) {
        // Errors are ignored.
    }
}
