/*
 * Exposes the comments screen as a callable object. Invoking it inside composition renders
 * CommentsLayerHost.CommentsScreen with the view model, post id, count, changed flag and callbacks
 * that were fixed when the object was built.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.CommentsViewModel

internal class CommentsScreenWrapper(
    private val viewModel: CommentsViewModel,
    private val postId: Int,
    private val commentCount: Int,
    private val changed: Boolean,
    private val onBack: () -> Unit,
    private val onCommentClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The commentCount field is passed under the parameter name commentsCount.
        CommentsLayerHost.CommentsScreen(
            viewModel = viewModel,
            postId = postId,
            commentsCount = commentCount,
            changed = changed,
            onBack = onBack,
            onCommentClick = onCommentClick,
        )
    }
}
