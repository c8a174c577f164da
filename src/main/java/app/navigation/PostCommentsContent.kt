/*
 * Shows the comment layer for one post.
 */
package app.navigation

import androidx.compose.runtime.Composable
import app.chat.ui.CommentsLayer
import com.dranevio.messenger.network.Post

class PostCommentsContent(private val post: Post) {
    @Composable
    operator fun invoke(dismissComments: () -> Unit) {
        // Only the post id reaches the layer.
        CommentsLayer(this.post.id, dismissComments)
    }
}
