/*
 * A suspend callable that asks the posts view model to refresh.
 */
package app.chat.ui

import com.dranevio.messenger.network.PostsViewModel

class RefreshPostsCoroutine(
    private val viewModel: PostsViewModel
) {
    suspend operator fun invoke() {
        viewModel.refresh()
    }
}
