/*
 * Sends a chat's new name and description. The shared counter is incremented whenever the request
 * does not throw.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.RetrofitClient

class UpdateChatInfoAction(private val token: String, private val chatId: Int, private val name: String, private val description: String, private val refreshCounter: MutableState<Int>) {
    suspend operator fun invoke() {
        try {
            val api = RetrofitClient.getInstance()
            val auth = "Bearer $token"
            val updateData = mapOf("name" to name, "description" to description)
            api.updateChat(auth, chatId, updateData)
            // Setting a new value on this state makes every composable that reads refreshCounter
            // recompose.
            refreshCounter.value++
        } catch (e: Exception) {
            // Failures are ignored; the counter is only bumped on success
        }
    }
}
