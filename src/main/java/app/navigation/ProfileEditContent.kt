package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.ProfileEditScreen
import com.dranevio.messenger.network.SettingsViewModel

/** The full profile editor, on the activity's SettingsViewModel; back and a saved profile pop it. */
class ProfileEditContent(private val viewModel: SettingsViewModel, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The view model comes from outside this entry, so its state outlives the editor being
        // popped.
        ProfileEditScreen(viewModel, remember(navController) { NavCallback(navController, 1) })
    }
}
