/*
 * Reads a chat destination's arguments, fills in defaults for missing ones, and renders the chat
 * messages screen with a Hilt-scoped ChatViewModel and the current appearance settings. Tapping a
 * user launches OpenUserChatTask in a coroutine scope tied to this composition.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.SettingsViewModel
import kotlinx.coroutines.launch

class ChatMessagesRoute(private val settingsModel: SettingsViewModel, private val navController: NavHostController, private val activity: MainActivity) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val title = backStackEntry.arguments?.getString("title") ?: "Чат"
        // Bundle.getBoolean already returns false for an absent key, so these elvis defaults only
        // apply when the entry has no arguments at all.
        val isChannel = backStackEntry.arguments?.getBoolean("isChannel") ?: false
        val isGroup = backStackEntry.arguments?.getBoolean("isGroup") ?: false
        val isSelf = backStackEntry.arguments?.getBoolean("isSelf") ?: false
        val avatarUrl = backStackEntry.arguments?.getString("avatarUrl")?.takeIf { it.isNotEmpty() }
        // Bundle.getInt returns 0 for an absent key, so only negative values become null. For
        // example, the -1 that OpenUserChatTask passes becomes null, while a missing key arrives
        // as 0.
        val memberCount = backStackEntry.arguments?.getInt("memberCount")?.takeIf { it >= 0 }
        val vm = hiltViewModel<ChatViewModel>()
        // This scope is cancelled when the destination leaves composition, which also cancels any
        // profile lookup still in progress.
        val drawerScope = rememberCoroutineScope()
        val wallpaperUrl = settingsModel.wallpaperUrl.value
        val messageCornerRadius = settingsModel.messageCornerRadius.value
        // The user-click lambda expects a numeric id. It is remembered on the three values it
        // captures, so the screen gets a stable instance across recompositions.
        app.chat.ui.ChatMessagesScreen(vm, title, avatarUrl, isChannel, isGroup, isSelf, memberCount, wallpaperUrl, messageCornerRadius, settingsModel.messageTextScale.value, remember(navController) { app.navigation.NavCallback(navController, 4) }, remember(drawerScope, activity, navController) { { userId: Any? -> drawerScope.launch { app.navigation.OpenUserChatTask(activity, (userId as Number).toInt(), navController).run() } } })  // ActionLambda kind 2 (app/chat/actions, not in the build)
    }
}
