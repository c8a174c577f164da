package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.SettingsScreen
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.RefreshRequest
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The settings tab. It shares the activity's SettingsViewModel; log out ends the session through
 * the activity (loginState), profile editing, notification settings (the "Chats" row) and the
 * blocked list (the "Privacy" row) are their own routes. Deleting the account has no endpoint, so
 * that row keeps the screen's default.
 */
class SettingsRoute(
    private val viewModel: SettingsViewModel,
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SettingsScreen(
            viewModel,
            onLogout = remember(activity) {
                { logout(activity.tokenManager, activity.lifecycleScope) { activity.loginState.value = true } }
            },
            onSaveClick = remember(navController) { { navController.navigate("profile-edit") } },
            onAvatarClick = remember(navController) { { navController.navigate("notification-settings") } },
            onThemeSelect = remember(navController) { { navController.navigate("blocked-users") } },
        )
    }
}

/**
 * Ends the session: the server is asked to revoke the refresh token (while the access token is
 * still there to authorise the call; a failure does not keep the user signed in), then both tokens
 * are dropped and onLoggedOut runs on the scope's thread.
 */
fun logout(tokenManager: TokenManager, scope: CoroutineScope, onLoggedOut: () -> Unit): Job = scope.launch {
    val refreshToken = tokenManager.refreshToken
    if (refreshToken != null) {
        try {
            RetrofitClient.getInstance().logout(RefreshRequest(refreshToken))
        } catch (e: Exception) {
        }
    }
    tokenManager.clearTokens()
    onLoggedOut()
}
