/*
 * Posts-feed destination: PostsViewModel comes from Hilt, scoped to the back-stack entry, and goes
 * to PostsScreen with a back callback and a comments opener.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.PostsScreen
import com.dranevio.messenger.network.PostsViewModel

/** The own posts feed, with the owner's controls; a card's comments open the comments route. */
class PostsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: PostsViewModel = hiltViewModel()
        // Callbacks are remembered per navController, so recomposition keeps the same instances;
        // the opener builds comments/<postId>, e.g. comments/42, which CommentsRoute parses back
        // to 42.
        PostsScreen(
            viewModel,
            isLoading = true,
            onBack = remember(navController) { NavCallback(navController, 1) },
            onOpenComments = remember(navController) { { postId: String -> navController.navigate("comments/$postId") } },
        )
    }
}
