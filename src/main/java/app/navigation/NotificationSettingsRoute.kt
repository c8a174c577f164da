/*
 * Renders the notification settings screen with a PreferencesHolder built from the context and a
 * NavCallback with index 2. The holder is not remembered, so a new one is created on every
 * recomposition of this route.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.notify.PreferencesHolder

class NotificationSettingsRoute(private val context: Context, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        app.chat.ui.NotificationSettingsScreen(PreferencesHolder(context), remember(navController) { app.navigation.NavCallback(navController, 2) })
    }
}
