/*
 * Shows a short Toast telling the user why they lost access to a chat, then calls onCompleted. The
 * flags and the shouldShow State are read only when show is called, so the result reflects their
 * values at that moment.
 */
package app.chat.ui

import com.dranevio.messenger.R

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.dranevio.messenger.network.ChatViewModel

class RemovedFromChatToast(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val wasRemoved: Boolean,
    private val wasBanned: Boolean,
    private val onCompleted: () -> Unit,
    private val shouldShow: State<Boolean>
) {
    fun show() {
        if (shouldShow.value) {
            // Kicked wins over left, and left wins over banned. For example, wasRemoved and
            // wasBanned both true gives the left message, and with no flag set the chat is
            // reported as deleted.
            val msg = when {
                viewModel.chatRemovedKicked.value -> context.getString(R.string.chat_removed_kicked_toast)
                wasRemoved -> context.getString(R.string.chat_removed_left_toast)
                wasBanned -> context.getString(R.string.chat_removed_banned_toast)
                else -> context.getString(R.string.chat_removed_deleted_toast)
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            // Runs only when shouldShow was true; otherwise show does nothing at all.
            onCompleted()
        }
    }
}
