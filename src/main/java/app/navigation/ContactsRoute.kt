/*
 * Renders the contacts screen and wires its callbacks. Tapping a contact opens a direct chat
 * through ChatNavigation variant 1. Opening a profile pushes a layer onto the current layer list.
 */
package app.navigation

import app.dispatch.CropCornerDrawFunction
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.ContactsScreen
import app.media.LocalLayerList as layerLocals
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.ContactsViewModel

class ContactsRoute(private val navController: NavHostController, private val activity: MainActivity) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val vm: ContactsViewModel = hiltViewModel()
        // May be null here; the profile callback below dereferences it with !!, so it throws only
        // when a profile is actually opened without a layer list.
        val current = layerLocals.current
        // The same instance is shared by both callbacks below and by each profile layer, so a chat
        // started from a profile navigates the same way.
        val callback = remember(this.navController) { ChatNavigation(this.navController, 1) }
        // The profile lambda adds a layer keyed per user, e.g. user 42 gives "profile-42", and it
        // is recreated only when the layer list, activity or chat callback changes.
        ContactsScreen(
            vm,
            remember(callback) { CropCornerDrawFunction(14, callback) },
            remember(current, this.activity, callback) { { userId: Int -> current!!.addLayer("profile-$userId") { dismiss -> UserProfileRoute(userId, activity, callback, current)(dismiss) } } },  // ActionLambda kind 3 (app/chat/actions, not in the build)
            hasBottomBar = true
        )
    }
}
