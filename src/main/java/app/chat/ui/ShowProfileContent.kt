package app.chat.ui

import app.media.LayerList
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TokenManager

/**
 * Opens a user's profile from a chat as the layer "profile-{userId}" (the same key the contacts
 * and member lists use, so one profile is never stacked twice). "Message" closes the layer; for
 * the chat's own peer that is all, for anyone else [onNavigate] gets the user id. The chat's mute
 * state is shown through the chat id. [canPin] and [isAdmin] are the viewer's rights in the
 * chat; the profile layer offers no member actions, so they change nothing here.
 */
fun showProfileContent(
    userId: Int,
    onNavigate: (Int) -> Unit,
    viewer: LayerList,
    chatViewModel: ChatViewModel,
    tokenManager: TokenManager,
    canPin: Boolean = false,
    isAdmin: Boolean = false,
) {
    // Message closes the layer first and navigates after. When the user is this chat's other
    // participant, closing is all that happens. canPin and isAdmin are not passed on.
    viewer.addLayer("profile-$userId") { dismiss ->
        UserProfileLayer(
            userId = userId,
            tokenManager = tokenManager,
            onDismiss = dismiss,
            onMessageClick = { user ->
                dismiss()
                if (chatViewModel.otherUserId != user.id) onNavigate(user.id)
            },
            anchorId = chatViewModel.chatId,
        )
    }
}
