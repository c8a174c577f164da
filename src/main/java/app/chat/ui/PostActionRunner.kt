/*
 * Click handler that runs one post action on the view model, chosen by the action code: 0 likes, 1
 * pins, 2 deletes by id, and any other value toggles comments.
 */
package app.chat.ui

import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostsViewModel

class PostActionRunner(
    private val viewModel: PostsViewModel,
    private val post: Post,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> viewModel.toggleLike(post)
            1 -> viewModel.togglePin(post)
            2 -> viewModel.deletePost(post.id)
            else -> viewModel.togglePostComments(post)
        }
    }
}
