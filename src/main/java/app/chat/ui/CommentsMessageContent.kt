/*
 * Shows the comments layer for one message and closes it through the caller's dismiss callback.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message

@Composable
internal fun CommentsMessageContent(
  model: ChatViewModel,
  msg: Message,
  dismissComments: () -> Unit,
) {
  CommentsMessageLayer(
    messageId = msg.id,
    isChannel = msg.is_channel_owner,
    onBack = dismissComments,
    onCommentsChanged = MessageCallback(model, msg, 1),
  )
}
