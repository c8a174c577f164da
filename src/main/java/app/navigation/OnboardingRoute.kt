/*
 * Renders the onboarding screen with one ScreenCallbacks object of index 0, which bundles the
 * onboarding preferences, the activity, the navController and the string-to-boolean permission
 * launcher. The object is remembered on all four, so recomposition reuses it until one of them
 * changes.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.OnboardingPreferences

class OnboardingRoute(private val preferences: OnboardingPreferences, private val stateHolder: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>, private val activity: MainActivity, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        app.chat.ui.OnboardingScreen(remember(preferences, stateHolder, activity, navController) { app.navigation.ScreenCallbacks(preferences, activity, navController, stateHolder, 0) })
    }
}
