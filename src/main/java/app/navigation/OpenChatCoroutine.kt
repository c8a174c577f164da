/*
 * Opens a requested chat. It needs a session token, then reconnects realtime and asks for a sync
 * of that chat. It then navigates to the chat route unless that chat is already on screen, and
 * clears the request afterward.
 */
package app.navigation

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.dranevio.messenger.MainActivity

    internal fun openChat(
        mainActivity: MainActivity,
        navController: NavHostController,
        openChatRequestState: MutableState<PendingChat?>,
    ) {
        val request = openChatRequestState.value ?: return
        val token = mainActivity.session().token ?: run {
            mainActivity.openChatState.value = null
            return
        }
        // Runs before the already-open check, so even a request for the chat already on screen
        // triggers a reconnect and a sync.
        mainActivity.realtimeConnection().forceReconnect()
        mainActivity.realtimeSyncCoordinator.requestChatSync(request.chatId)
        // Already showing this chat: nothing to navigate to.
        if (navController.currentBackStackEntry?.destination?.route?.startsWith("chat/") == true &&
            navController.currentBackStackEntry?.arguments?.getInt("chatId") == request.chatId
        ) {
            mainActivity.openChatState.value = null
            return
        }
        // Title and avatarUrl are URI-encoded so characters such as & cannot break the query, and
        // a null messageId is sent as -1. The options pop back to home, keeping it, and launch
        // single-top.
        navController.navigate(
            "chat/${request.chatId}?title=${Uri.encode(request.title)}&isChannel=${request.isChannel}&isGroup=${request.isGroup}&otherUserId=-1&avatarUrl=${Uri.encode(request.avatarUrl.orEmpty())}&memberCount=-1&targetMessageId=${request.messageId ?: -1}",
            DeleteDialogContent.navigateHome as NavOptionsBuilder.() -> Unit,
        )
        mainActivity.openChatState.value = null
    }
