package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

/**
 * Exact route strings, so a route with arguments never counts as a tab.
 */
private val tabRoutes = setOf("home", "contacts", "settings")

/**
 * The NavHost transition for one direction (0 enter, 1 exit, 2 pop enter, 3 pop exit). A pushed
 * screen slides in over the one below, which fades; going back, the screen below slides back in
 * from a short distance while the top one fades. Switching between tabs only cross-fades, and
 * with animations off nothing moves.
 */
@Suppress("UNCHECKED_CAST")
class RouteTransition<T>(
    private val animated: Boolean,
    private val first: TweenSpec<*>,
    private val second: TweenSpec<*>,
    private val variant: Int,
) : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, T> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): T = pick(scope) as T

    private fun pick(scope: AnimatedContentTransitionScope<NavBackStackEntry>): Any {
        // Variants 0 and 2 return an EnterTransition, 1 and 3 an ExitTransition. The caller's T
        // must match, or the cast fails at use.
        val enter = variant == 0 || variant == 2
        if (!animated) return if (enter) EnterTransition.None else ExitTransition.None
        val betweenTabs = scope.initialState.destination.route in tabRoutes && scope.targetState.destination.route in tabRoutes
        return when {
            betweenTabs && enter -> fadeIn()
            betweenTabs -> fadeOut()
            // Enters from one full width to the right.
            variant == 0 -> slideInHorizontally(first as TweenSpec<IntOffset>) { it }
            // Comes back from a quarter width to the left, e.g. from -100 px on a 400 px wide
            // screen.
            variant == 2 -> slideInHorizontally(second as TweenSpec<IntOffset>) { -it / 4 }
            // The exit of a push: the screen below only fades, with the push spec.
            variant == 1 -> fadeOut(first as TweenSpec<Float>)
            else -> fadeOut(second as TweenSpec<Float>)
        }
    }
}
