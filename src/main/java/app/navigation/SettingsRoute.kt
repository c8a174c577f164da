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
import com.dranevio.messenger.network.SettingsViewModel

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
