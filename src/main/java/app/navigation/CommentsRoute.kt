package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.CommentsLayer

/** Comments of the post named by the route's postId argument (a string, like the placeholder). */
class CommentsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing or non-numeric postId becomes -1 rather than throwing.
        val postId = entry.arguments?.getString("postId")?.toIntOrNull() ?: -1
        // Remembered per controller, so the back callback keeps one instance across
        // recompositions.
        CommentsLayer(postId, remember(navController) { NavCallback(navController, 1) })
    }
}
