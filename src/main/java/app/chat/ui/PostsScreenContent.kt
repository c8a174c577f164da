/*
 * Public composable entry point that forwards its arguments unchanged to the posts screen,
 * renaming the view model and post-click parameters.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostsViewModel

@Composable
fun PostsScreenContent(postsViewModel: PostsViewModel, showHeader: Boolean, onBack: () -> Unit, onPostClick: (Post) -> Unit, showFab: Boolean) {
    PostsScreen(viewModel = postsViewModel, showHeader = showHeader, onBack = onBack, onPostClick = onPostClick, showFab = showFab)
}
