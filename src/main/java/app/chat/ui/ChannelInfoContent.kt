/*
 * Composable content that receives a dismiss callback and shows ChannelInfoLayer for the view
 * model's current chat, passing remembered dismiss and edit handlers built from that callback.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.actions.ChannelInfoEdit
import app.chat.channel.ChannelInfoLayer
import com.dranevio.messenger.network.ChatViewModel

class ChannelInfoContent(
    private val viewModel: ChatViewModel,
    private val title: String,
    private val subtitle: String,
    private val unreadCount: Boolean,
    private val expandedState: Int?,
    private val expandedFlag: MutableState<Boolean>,
    private val onEdit: () -> Unit
) : @Composable (() -> Unit) -> Unit {

    @Composable
    override fun invoke(dismiss: () -> Unit) {
        val chatId = viewModel.chatId
        // Remembered on dismiss and expandedFlag, so the handler is rebuilt only when one of them
        // changes. The 0 is passed to ChannelInfoDismiss as is.
        val onDismiss = remember(dismiss, expandedFlag) { ChannelInfoDismiss(dismiss, expandedFlag, 0) }
        // Keyed on dismiss and onEdit in the same way. The 11 goes to ChannelInfoEdit unchanged.
        val onEditClick = remember(dismiss, onEdit) { ChannelInfoEdit(dismiss, 11, onEdit) }
        ChannelInfoLayer(
            chatId = chatId,
            title = title,
            subtitle = subtitle,
            unreadCount = unreadCount,
            expandedState = expandedState,
            expandedFlag = dismiss,
            onDismiss = onDismiss,
            onEdit = onEditClick
        )
    }
}
