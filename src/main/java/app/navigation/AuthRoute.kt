/*
 * Renders the registration screen, giving it an AuthViewModel from Hilt and two navigation
 * callbacks that are built once and kept across recompositions.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.RegisterScreen
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.AuthViewModel
import androidx.activity.compose.ManagedActivityResultLauncher

class AuthRoute(private val navController: NavHostController, private val activity: MainActivity, private val context: Context, private val stateHolder: ManagedActivityResultLauncher<String, Boolean>) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val vm: AuthViewModel = hiltViewModel()
        // Keyed on all four constructor values, so the callback is rebuilt only when one of them
        // changes and RegisterScreen otherwise keeps the same instance.
        val callback = remember(this.navController, this.activity, this.context, this.stateHolder) {
            HomeNavigationAction(this.navController, this.activity, this.context, this.stateHolder, 1)
        }
        // This callback uses only the controller, so it is keyed on that alone.
        RegisterScreen(vm, callback, remember(this.navController) { EmojiSelectAction(this.navController, 5) })
    }
}
