package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import app.ui.AppBottomBar
import com.dranevio.messenger.MainActivity
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The app's bottom bar on the tab routes: switches tabs keeping one entry per tab (state saved
 * and restored), with the badge counts from the root. Taps are ignored until the route has
 * settled, so a tap during a transition does not stack a second navigation.
 */
@Composable
fun MainBottomBar(route: String?, navController: NavHostController, hazeState: HazeState, uiSettled: MutableState<Boolean>) {
    val badges = LocalBadgeCounts.current
    AppBottomBar(
        currentRoute = route ?: "",
        onNavigate = { target ->
            if (uiSettled.value && target != route) {
                navController.navigate(target) {
                    // Popping to the start destination keeps tabs from piling up on the back
                    // stack. Each tab's state is saved, and restoreState brings back the target's.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        },
        hazeState = hazeState,
        contactsBadge = badges.friend_requests,
        homeBadge = badges.unread_chats,
    )
}

/**
 * Runs when the current route changes: the bar is visible only on a tab, and the UI counts as
 * settled once the route's transition (220 ms) has run.
 */
suspend fun handleTabRouteChange(
    isTab: Boolean,
    visible: MutableState<Boolean>,
    scope: CoroutineScope,
    activity: MainActivity,
    uiSettled: MutableState<Boolean>,
) {
    // Visibility changes at once. The settled flag drops before the wait, so taps during the
    // transition are ignored.
    visible.value = isTab
    uiSettled.value = false
    // 220 ms, the length of the route transition.
    delay(220)
    uiSettled.value = true
}
