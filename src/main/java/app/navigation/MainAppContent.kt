/*
 * Builds the app's root screen. It picks a start route from the stored token and the onboarding
 * flag, then starts one effect per request state on the activity so each change drives the shared
 * nav controller. After that it sets up the slide and fade transition specs and lays out the
 * navigation host inside a shared-transition layout. An update banner is overlaid at the bottom
 * while an in-app update is downloaded.
 */
package app.navigation

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.compose.rememberNavController
import app.ui.InAppUpdateBanner
import app.media.NavigationEasing
import app.media.NavigationExitEasing
import app.media.NavigationFadeEasing
import app.media.MotionPolicies
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.InAppUpdateManager
import com.dranevio.messenger.network.OnboardingPreferences
import com.dranevio.messenger.network.SettingsViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.dranevio.messenger.network.BadgeCounts

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun MainAppContent(
    activity: MainActivity,
    hazeState: HazeState,
    activityLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    model: SettingsViewModel,
    themeState: CoroutineScope,
    primaryState: MutableState<Job?>,
    secondaryState: MutableState<BadgeCounts>,
) {
    // The one controller given to every navigation effect below and to ActivityHostContent, so all
    // of them drive the same back stack.
    val navController = rememberNavController()
    val context = LocalContext.current

    // ── Onboarding preferences (created once, survives recompositions) ────
    val onboardingPrefs = remember { OnboardingPreferences(context) }

    // ── Start destination ─────────────────────────────────────────────────
    val startDestination =
        when {
            // Checks run in order, so a stored token goes to home even if onboarding was never
            // seen. For example, with no token and onboarding seen, the route is login.
            activity.tokenManager.token != null    -> "home"
            !onboardingPrefs.hasSeenOnboarding() -> "onboarding"
            else                          -> "login"
        }

    // ── Login state changes ───────────────────────────────────────────────
    LaunchedEffect(activity.loginState.value) { LoginStateHandler(activity, navController, activity.loginState, null).invoke(this, null) }

    // ── Direct chat requests ──────────────────────────────────────────────
    LaunchedEffect(activity.directChatRequest.value) {
        // Each effect is keyed on the request's current value, so it restarts only when that value
        // changes. The handler receives the MutableState itself rather than the value.
        openDirectChat(activity, navController, activity.directChatRequest)
    }

    // ── Comments requests ─────────────────────────────────────────────────
    LaunchedEffect(activity.commentsRequest.value) { loadComments(activity, navController, activity.commentsRequest) }

    // ── Pending chat navigation ───────────────────────────────────────────
    LaunchedEffect(activity.pendingChat.value) { openChat(activity, navController, activity.pendingChat) }

    // ── Contacts requests ─────────────────────────────────────────────────
    LaunchedEffect(activity.contactsRequest.value) { navigateToContacts(activity, navController, activity.contactsRequest) }

    // Passed to the host as animated.
    val supportsAnimatedLayoutMotion = MotionPolicies.supportsAnimatedLayoutMotion(currentComposer, 0)

    // Transition specs handed to the navigation host
    val exitSpec = tween<IntOffset>(220, easing = NavigationEasing)
    // All slides last 220 ms. Popping uses the exit easing instead of the forward easing.
    val popExitSpec = tween<IntOffset>(220, easing = NavigationExitEasing)
    val enterSpec = tween<IntOffset>(220, easing = NavigationEasing)
    // The fade lasts 160 ms, so it finishes 60 ms before a 220 ms slide ends.
    val fadeSpec = tween<Float>(160, easing = NavigationFadeEasing)

    // The Box stacks the banner above the navigation content, and align places it at the bottom
    // centre.
    Box(modifier = Modifier.fillMaxSize()) {
        // Gives ActivityHostContent the scope it needs for shared-element transitions between
        // destinations.
        SharedTransitionLayout {
            ActivityHostContent(
                navController = navController,
                startDestination = startDestination,
                hazeState = hazeState,
                animated = supportsAnimatedLayoutMotion,
                enterSpec = enterSpec,
                exitSpec = exitSpec,
                fadeSpec = fadeSpec,
                popExitSpec = popExitSpec,
                onboardingPrefs = onboardingPrefs,
                activity = activity,
                context = context,
                model = model,
                themeState = themeState,
                primaryState = primaryState,
                secondaryState = secondaryState,
                activityLauncher = activityLauncher
            )
        }

        // ── In-app update banner ──────────────────────────────────────────
        val installState = activity.inAppUpdateManager?.installState
        // With no update manager, the banner is not composed at all.
        if (installState != null) {
            // Any install state other than Downloaded keeps the banner composed but hidden.
            val showUpdateBanner = installState.collectAsState().value is InAppUpdateManager.InstallState.Downloaded
            // The manager is re-read with a safe call when the user taps install, not captured at
            // composition time.
            InAppUpdateBanner(
                visible = showUpdateBanner,
                onInstall = { activity.inAppUpdateManager?.completeUpdate() },
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}
