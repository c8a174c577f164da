/*
 * Opens a user's profile from a message, and the label chosen at construction decides whose. Label
 * 0 shows the sender. Any other label shows the user the message was forwarded from.
 */
package app.chat.ui

import app.media.LayerList
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.TokenManager

class MessageSenderAction(private val message: Message, private val userState: LayerList, private val tokenManager: TokenManager, private val chatViewModel: ChatViewModel, private val onNavigate: (Int) -> Unit, private val isOwner: Boolean, private val isAdmin: Boolean, private val stateLabel: Int) : () -> Unit {

    override fun invoke() {
        when (stateLabel) {
            // Pinning is allowed exactly when isOwner is set.
            0 -> showProfileContent(userId = message.sender_id, onNavigate = onNavigate, viewer = userState, chatViewModel = chatViewModel, tokenManager = tokenManager, canPin = isOwner, isAdmin = isAdmin)
            else -> message.forward_from_user_id?.let { showProfileContent(userId = it.toInt(), onNavigate = onNavigate, viewer = userState, chatViewModel = chatViewModel, tokenManager = tokenManager, canPin = isOwner, isAdmin = isAdmin) }
        }
    }
}
