/*
 * Hosts the navigation graph with route-dependent transitions and shows the bottom bar only on tab
 * destinations. NavHost gets its routes from ScreenContentLambda variant 0. The current
 * destination then drives jank tracking under a short screen name, handleTabRouteChange, and a
 * remembered flag that DelayedVisibilityJob sets to show or hide MainBottomBar.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import app.ui.EnterFadeEasing
import app.ui.EnterSlideEasing
import app.ui.ExitFadeEasing
import app.ui.ExitSlideEasing
import app.media.TrackJankScreen
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.OnboardingPreferences
import com.dranevio.messenger.network.SettingsViewModel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

@Composable
internal fun androidx.compose.foundation.layout.BoxScope.SharedTransitionContent(
    navController: NavHostController,
    currentRoute: String,
    hazeState: HazeState,
    isTabRoute: Boolean,
    tabEnterStartOffset: TweenSpec<IntOffset>,
    tabExitTargetOffset: TweenSpec<IntOffset>,
    tabEnterStartAlpha: TweenSpec<Float>,
    tabExitTargetAlpha: TweenSpec<Float>,
    onboardingPrefs: OnboardingPreferences,
    appState: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    activity: MainActivity,
    context: Context,
    settingsViewModel: SettingsViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    _visible: MutableState<Boolean>,
    _uiSettled: MutableState<Boolean>
) {
    // The NavHost content becomes the haze source, and the same hazeState is passed to
    // MainBottomBar.
    val hazeModifier = Modifier.haze(hazeState)
    // Each transition is remembered against its inputs, so NavHost keeps the same lambdas until
    // isTabRoute or a spec changes. Enter and pop-enter get the offset specs, exit and pop-exit
    // get the alpha specs, and the last argument picks the case.
    val enterTransition = remember(isTabRoute, tabEnterStartOffset, tabExitTargetOffset) {
        RouteTransition<androidx.compose.animation.EnterTransition>(isTabRoute, tabEnterStartOffset, tabExitTargetOffset, 0)
    }
    val exitTransition = remember(isTabRoute, tabEnterStartAlpha, tabExitTargetAlpha) {
        RouteTransition<androidx.compose.animation.ExitTransition>(isTabRoute, tabEnterStartAlpha, tabExitTargetAlpha, 1)
    }
    val popEnterTransition = remember(isTabRoute, tabEnterStartOffset, tabExitTargetOffset) {
        RouteTransition<androidx.compose.animation.EnterTransition>(isTabRoute, tabEnterStartOffset, tabExitTargetOffset, 2)
    }
    val popExitTransition = remember(isTabRoute, tabEnterStartAlpha, tabExitTargetAlpha) {
        RouteTransition<androidx.compose.animation.ExitTransition>(isTabRoute, tabEnterStartAlpha, tabExitTargetAlpha, 3)
    }

    NavHost(
        navController = navController,
        startDestination = currentRoute,
        modifier = hazeModifier,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
    ) {
        ScreenContentLambda(
            onboardingPrefs,
            appState,
            activity,
            navController,
            context,
            settingsViewModel,
            0,
        ).invoke(this)
    }

    // This is the route pattern, not the filled URL, so the jank name is the text before the first
    // slash or question mark. chat/{chatId}?title=… becomes chat, profile-edit stays as is, and no
    // entry gives unknown.
    val destinationRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    TrackJankScreen(
        destinationRoute?.substringBefore('/')?.substringBefore('?') ?: "unknown",
    )

    val isTab = destinationRoute == "home" ||
        destinationRoute == "settings" ||
        destinationRoute == "contacts"

    // Keyed on the route, so each destination change cancels a still-running call and starts a new
    // one.
    LaunchedEffect(destinationRoute) {
        handleTabRouteChange(isTab, _visible, scope, activity, _uiSettled)
    }

    // Seeded with isTab only on first composition; after that, only DelayedVisibilityJob changes
    // it. Example: going from home to chat hides the bar at once, and coming back shows it after
    // 220 ms. Leaving home again within those 220 ms cancels the pending show.
    val mutableStateOf = remember { mutableStateOf(isTab) }
    LaunchedEffect(isTab, destinationRoute) {
        DelayedVisibilityJob(destinationRoute, isTab, mutableStateOf)
    }

    // Both slides move by the bar's full height from the bottom center of the enclosing Box. The
    // fade-out is shorter than the slide.
    AnimatedVisibility(
        visible = mutableStateOf.value,
        modifier = Modifier.align(androidx.compose.ui.Alignment.BottomCenter),
        enter = fadeIn(tween(200, easing = EnterFadeEasing)) +
            androidx.compose.animation.slideInVertically(tween<IntOffset>(220, easing = EnterSlideEasing), { it }),
        exit = fadeOut(tween(160, easing = ExitFadeEasing)) +
            androidx.compose.animation.slideOutVertically(tween<IntOffset>(220, easing = ExitSlideEasing), { it }),
    ) {
        MainBottomBar(destinationRoute, navController, hazeState, _uiSettled)
    }
}
