/*
 * Sends the requested comments setting and, when the call throws or the response is unsuccessful,
 * sets the state to the opposite of newEnabled.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.RetrofitClient

suspend fun SetCommentsEnabledCoroutine(
    token: String,
    chatId: Int,
    newEnabled: Boolean,
    commentsEnabled: MutableState<Boolean>,
) {
    try {
        val api = RetrofitClient.getInstance()
        val auth = "Bearer $token"
        val resp = api.setChannelCommentsEnabled(
            authorization = auth,
            chatId = chatId,
            body = mapOf("enabled" to newEnabled),
        )
        // An HTTP error status does not throw, so without this check a rejected change would leave
        // the state unreverted.
        if (!resp.isSuccessful) {
            commentsEnabled.value = !newEnabled
        }
    } catch (e: Exception) {
        // Restore the previous value on failure.
        commentsEnabled.value = !newEnabled
    }
}
