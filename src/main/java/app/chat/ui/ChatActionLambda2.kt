/*
 * Click handler that sends one chat action to HomeViewModel, chosen by actionIndex, and then calls
 * setTrue on the shared state.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.HomeViewModel

internal class ChatActionLambda2(
    private val homeViewModel: HomeViewModel,
    private val chat: Chat,
    private val state: MutableState<Boolean>,
    private val actionIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Index 0 toggles pin and 1 toggles mute, each sending the inverse of the flag on the Chat
        // captured at construction (is_pinned true sends false). Index 2 marks the chat read, and
        // any other value, negatives included, deletes it.
        when (actionIndex) {
            0 -> {
                val chatId = chat.id
                val pinned = !chat.is_pinned
                homeViewModel.pinChat(chatId, pinned)
                state.setTrue()
            }
            1 -> {
                val chatId = chat.id
                val muted = !chat.is_muted
                homeViewModel.muteChat(chatId, muted)
                state.setTrue()
            }
            2 -> {
                val chatId = chat.id
                homeViewModel.markChatRead(chatId)
                state.setTrue()
            }
            else -> {
                val chatId = chat.id
                homeViewModel.deleteChat(chatId)
                state.setTrue()
            }
        }
    }
}
