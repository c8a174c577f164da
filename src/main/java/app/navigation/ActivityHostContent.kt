package app.navigation

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.media.MotionLocals
import app.ui.LocalOnlineUsers
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.BadgeCounts
import com.dranevio.messenger.network.OnboardingPreferences
import com.dranevio.messenger.network.SettingsViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Everything under the navigation host that the screens read from the composition: the
 * controller (connection status text), the online users (kept from the controller's presence
 * events), the badge counts; refreshes the badges when a tab is entered, then shows the graph
 * and the bottom bar (SharedTransitionContent).
 */
@Composable
fun ActivityHostContent(
    navController: NavHostController,
    startDestination: String,
    hazeState: HazeState,
    animated: Boolean,
    enterSpec: TweenSpec<IntOffset>,
    exitSpec: TweenSpec<IntOffset>,
    fadeSpec: TweenSpec<Float>,
    popExitSpec: TweenSpec<IntOffset>,
    onboardingPrefs: OnboardingPreferences,
    activity: MainActivity,
    context: Context,
    model: SettingsViewModel,
    themeState: CoroutineScope,
    primaryState: MutableState<Job?>,
    secondaryState: MutableState<BadgeCounts>,
    activityLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // Held above the graph and handed down to SharedTransitionContent, so both flags outlive the
    // route changes below.
    val _visible = remember { mutableStateOf(false) }
    val _uiSettled = remember { mutableStateOf(false) }

    // Presence: a snapshot of who is online now, then every status event.
    val onlineUsers = remember { mutableStateOf<Set<Int>>(emptySet()) }
    // Keyed on the activity, so a new activity restarts both steps. They run in sequence: the
    // snapshot finishes before status events are applied on top of it.
    LaunchedEffect(activity) {
        OnlineUsersLoader(null, onlineUsers, activity).invoke(this, null)
        EventCollector(onlineUsers, activity).invoke(this)
    }

    // Entering a tab (home, contacts, settings) reloads the badges at once.
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    // Restarts on every route change and cancels the previous run. A non-tab route passes isTab
    // false instead of skipping the call.
    LaunchedEffect(route) {
        val isTab = route == "home" || route == "contacts" || route == "settings"
        ConditionalSyncCoroutine(isTab, primaryState, themeState, activity, secondaryState, null).invoke(this, null)
    }

    // Values read here are provided to the whole graph, so a presence or badge change reaches
    // every screen that reads these locals.
    CompositionLocalProvider(
        MotionLocals.policyLocal provides activity.controller,
        LocalOnlineUsers provides onlineUsers.value,
        LocalBadgeCounts provides secondaryState.value,
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Arguments are positional: enter spec, then pop-exit spec, then fadeSpec for both
            // fade slots.
            SharedTransitionContent(
                navController,
                startDestination,
                hazeState,
                animated,
                enterSpec,
                popExitSpec,
                fadeSpec,
                fadeSpec,
                onboardingPrefs,
                activityLauncher,
                activity,
                context,
                model,
                themeState,
                _visible,
                _uiSettled,
            )
        }
    }
}
