/*
 * Renders the blocked-users screen for its destination, passing it the activity's token manager
 * and a NavCallback with index 1 that is remembered per navController, so recomposition reuses the
 * same callback.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dranevio.messenger.MainActivity

class BlockedUsersRoute(private val navController: NavHostController, private val activity: MainActivity) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val safeManager = activity.tokenManager
        app.chat.ui.BlockedUsersScreen(safeManager, remember(navController) { app.navigation.NavCallback(navController, 1) })
    }
}
