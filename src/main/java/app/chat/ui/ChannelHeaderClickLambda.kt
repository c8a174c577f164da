/*
 * Handles a tap on a chat header by first clearing Compose focus and hiding the soft keyboard,
 * then either pushing a channel-info layer onto the shared LayerList for channels and groups, or
 * opening the other user's profile for a direct chat. The class is itself a no-argument function,
 * so it can serve directly as a click handler, with every input captured at construction.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import app.media.LayerList
import app.ui.KeyboardFocusHelper
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TokenManager

import androidx.compose.ui.focus.FocusManager

internal class ChannelHeaderClickLambda(
    private val focusManager: FocusManager,
    private val focusTarget: KeyboardFocusHelper,
    private val isChannel: Boolean,
    private val isGroup: Boolean,
    private val contentSlot: LayerList,
    private val viewModel: ChatViewModel,
    private val title: String,
    private val subtitle: String,
    private val unreadCount: Int?,
    private val inputState: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val tokenManager: TokenManager,
    private val onUserSelected: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus(force = true)
        focusTarget.view?.let { view ->
            focusTarget.findInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
        if (isChannel || isGroup) {
            // The layer key embeds the chat id, so chat 42 gives channelinfo-42 and each chat gets
            // its own key.
            val headerId = "channelinfo-" + viewModel.chatId
            contentSlot.addLayer(headerId) {
                ChannelInfoContent(
                    viewModel = viewModel,
                    title = title,
                    subtitle = subtitle,
                    unreadCount = isChannel,
                    expandedState = unreadCount,
                    expandedFlag = inputState,
                    onEdit = onDismiss
                )(it)
            }
            return
        }
        // A direct chat with no other user id returns here without opening anything.
        val userId = viewModel.otherUserId?.toInt() ?: return
        showProfileContent(
            userId = userId,
            onNavigate = onUserSelected,
            viewer = contentSlot,
            chatViewModel = viewModel,
            tokenManager = tokenManager,
        )
    }
}
