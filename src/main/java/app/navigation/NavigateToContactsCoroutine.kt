/*
 * Handles a pending request to show contacts. It navigates there single-top unless contacts is
 * already the current route.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.dranevio.messenger.MainActivity

    internal fun navigateToContacts(
        mainActivity: MainActivity,
        navController: NavHostController,
        navigateContactsState: MutableState<Boolean>,
    ) {
        if (!navigateContactsState.value) return
        // Cleared before the token check, so the request is used up even when there is no session.
        mainActivity.navigateContactsState.value = false
        val token = mainActivity.session().token ?: return
        if (navController.currentBackStackEntry?.destination?.route != "contacts") {
            navController.navigate(
                "contacts",
                DeleteDialogContent.navigateKeepState as NavOptionsBuilder.() -> Unit,
            )
        }
    }
