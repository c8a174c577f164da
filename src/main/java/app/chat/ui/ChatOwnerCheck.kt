/*
 * Decides whether the current user owns the open chat and writes the answer into a Compose state.
 * If the check is disabled, ownership is granted outright. Otherwise it fetches the chat's info
 * with the saved bearer token and compares the owner id with the current user id.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatInfo
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

private suspend fun ChatOwnerCheck(checkOwnerEnabled: Boolean, chatViewModel: ChatViewModel, context: Context, ownerState: MutableState<Boolean>) {
    if (!checkOwnerEnabled) {
        ownerState.value = true
        return
    }
    // A non-positive chat id, a missing token or a failed request each return early and leave the
    // state unchanged.
    if (chatViewModel.chatId <= 0) {
        return
    }
    val token = TokenManager(context).token ?: return
    val response = try {
        RetrofitClient.instance.getChatInfo("Bearer $token", chatViewModel.chatId)
    } catch (e: Exception) {
        return
    }
    try {
        val chatInfo: ChatInfo? = response.body()
        val ownerId = chatInfo?.owner_id
        val currentUserId = TokenManager(context).getCurrentUserId()
        ownerState.value = ownerId != null && currentUserId != null && ownerId == currentUserId
    } catch (e: Exception) {
        // On failure the owner state keeps its previous value.
    }
}
