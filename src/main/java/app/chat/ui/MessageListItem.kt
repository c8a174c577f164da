/*
 * Adapts drawRequestsEntryRow for use as a lazy list item, forwarding the messages, the click
 * callback and only the number of senders, not the senders themselves.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.User

class MessageListItem(
    private val messages: List<Message>,
    private val senders: List<User>,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        drawRequestsEntryRow(messages, senders.size, onClick)
    }
}
