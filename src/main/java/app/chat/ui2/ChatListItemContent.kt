/*
 * Renders one row of a forward-to-chat list from a list of chats, a shared selection list and the
 * current chat id, and the lazy list calls invoke with each item index.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dispatch.CallbackInvoker
import com.dranevio.messenger.network.Chat

internal class ChatListItemContent(
    private val chats: List<Chat>, private val selectedIds: SnapshotStateList<Int?>,
    private val currentChatId: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within chats; remember(chat) keeps one CallbackInvoker per chat across
        // recompositions and builds a new one when that row's chat changes.
        chats[index].let { chat ->
            showForwardChatRow(
                chat, chat.id in selectedIds, currentChatId,
                remember(chat) { CallbackInvoker(selectedIds, 26, chat) }
            )
        }
    }
}
