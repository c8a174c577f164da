/*
 * Item content for a lazy list of chats. It picks the chat at the given index and works out three
 * facts about it: typing from viewModel.typingChats, online from whether other_user_id is in
 * otherUserIds, and selection from selectedChat. It then hands these, with remembered click and
 * long-click handlers, to showChatRow.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.actions.ActionLambda
import app.dispatch.CallbackInvoker
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.HomeViewModel

internal class ChatItemContent2(
    private val chats: List<Chat>,
    private val viewModel: HomeViewModel,
    private val otherUserIds: Set<Int>,
    private val selectedChatId: Int?,
    private val onChatClick: (Chat) -> Unit,
    private val selectedChat: MutableState<Chat?>,
    private val menuExpanded: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within chats, otherwise this throws.
        val chat = chats[index]
        val typing = viewModel.typingChats[chat.id]
        val isOnline = chat.other_user_id in otherUserIds
        // When nothing is selected this is false.
        val isSelected = selectedChat.value?.id == chat.id
        // Keyed on onChatClick and chat, so a new invoker is built when either changes.
        val onClick = remember(onChatClick, chat) { CallbackInvoker(onChatClick, 18, chat) }
        // Keyed only on chat; menuExpanded and selectedChat are fixed for this instance.
        val onLongClick = remember(chat) { ActionLambda(chat, menuExpanded, selectedChat, 11) }
        scope.showChatRow(chat, typing, isOnline, isSelected, false, selectedChatId, onClick, onLongClick)
    }
}
