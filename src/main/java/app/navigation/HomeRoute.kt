/*
 * Renders the home screen from two Hilt view models. It reads the current friends list and passes
 * remembered callbacks so HomeScreen receives stable instances across recompositions. Chat taps
 * use ChatNavigation variant 0, which opens a group chat or channel by id.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.HomeScreen
import app.messenger.glue.MessengerCallback
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.ContactsViewModel
import com.dranevio.messenger.network.HomeViewModel

class HomeRoute(private val navController: NavHostController, private val activity: MainActivity) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val vm1: HomeViewModel = hiltViewModel()
        // hiltViewModel resolves against the current back-stack entry, so this ContactsViewModel
        // is not the instance used on the contacts destination.
        val vm2: ContactsViewModel = hiltViewModel()
        // This is a snapshot taken during composition, and the refresh callback below reloads it
        // through the same view model.
        val friends = vm2.friends.value
        HomeScreen(
            vm1,
            remember(this.activity, this.navController) { MessengerCallback(this.activity, 16, this.navController) },
            remember(this.navController) { EmojiSelectAction(this.navController, 6) },
            remember(this.navController) { ChatNavigation(this.navController, 0) },
            friends,
            remember(vm2) { { vm2.refresh() } },  // ActionRunnable kind 21 (app/dispatch, not in the build)
            remember(this.navController) { ContactsNavigation(this.navController, 1) },
            showEmptyState = true
        )
    }
}
