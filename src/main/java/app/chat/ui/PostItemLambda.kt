/*
 * Renders one post of a lazy list. It looks the post up by index, starts its highlight effect,
 * chooses an item-animation modifier and hands showPostCard a set of remembered callbacks. Each
 * callback is keyed on the values it captures, so it is rebuilt only when viewModel, post, onReply
 * or context changes.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.ChatLambdaTask
import app.media.EasingCurves
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostsViewModel

@Composable
fun LazyItemScope.PostItemLambda(
    posts: List<Post>,
    index: Int,
    highlighted: Boolean,
    viewModel: PostsViewModel,
    animated: Boolean,
    onReply: (Post) -> Unit,
    context: Context,
    highlightState: androidx.compose.runtime.MutableState<Post?>,
    selectionState: androidx.compose.runtime.MutableState<String>,
) {
    // index must lie within posts, or this throws IndexOutOfBoundsException.
    val post = posts[index]
    // Keyed on post.id, so the effect restarts only when this slot shows a different post, not
    // when highlighted changes.
    LaunchedEffect(post.id) {
        PostHighlightEffect(highlighted, viewModel, post)
    }
    // Placement and fade animations apply only when animated is true. Otherwise items change
    // position without animation.
    val modifier = if (animated) {
        Modifier.animateItem(
            fadeInSpec = spring(stiffness = 400.0f),
            placementSpec = tween(220, easing = EasingCurves.easeOutQuint),
            fadeOutSpec = spring(stiffness = 400.0f)
        )
    } else {
        Modifier
    }
    // The four PostActionRunner callbacks share viewModel and post and differ only in their
    // trailing number.
    showPostCard(
        post,
        highlighted,
        remember(viewModel, post) { PostActionRunner(viewModel, post, 0) },
        remember(onReply, post) { PostActionLambda(onReply, post, 0) },
        remember(post) { ChatLambdaTask(post, highlightState, selectionState, 12) },
        remember(viewModel, post) { PostActionRunner(viewModel, post, 1) },
        remember(context) { TrimEffect(context, 0) },
        remember(viewModel, post) { PostActionRunner(viewModel, post, 2) },
        remember(viewModel, post) { PostActionRunner(viewModel, post, 3) },
        modifier
    )
}
