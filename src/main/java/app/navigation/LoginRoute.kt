/*
 * Renders the login screen with a Hilt-provided AuthViewModel and two callbacks. The first is a
 * HomeNavigationAction with index 0, carrying the activity, context and permission launcher it
 * needs for the work after navigation; the second is a NavCallback with index 3.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.AuthViewModel

class LoginRoute(private val navController: NavHostController, private val activity: MainActivity, private val context: Context, private val stateHolder: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel = hiltViewModel<AuthViewModel>()
        // Each callback is remembered on exactly the values it captures, so a new instance is made
        // only when one of them changes.
        app.chat.ui.LoginScreen(viewModel, remember(navController, activity, context, stateHolder) { app.navigation.HomeNavigationAction(navController, activity, context, stateHolder, 0) }, remember(navController) { app.navigation.NavCallback(navController, 3) })
    }
}
