/*
 * Builds the posts list body from view-model state. It adds an optional composer item, then a
 * loading item, an empty item, or a section header followed by one item per post. The loading item
 * appears only while loading with no posts yet, so a refresh keeps existing posts visible.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostsViewModel
import ui.dranevio.DranevioColors

private fun PostsLazyListContent(showHeader: Boolean, postsViewModel: PostsViewModel, context: Context, titleState: MutableState<String>, expandedState: MutableState<Boolean>, listState: State<Int?>, replyState: MutableState<Int?>, pinnedState: MutableState<Boolean>, loadingState: State<Boolean>, itemsState: State<List<Post>>, colors: DranevioColors, showEmptyPlaceholder: Boolean, onItemClick: (Post) -> Unit): LazyListScope.() -> Unit = {
    if (showHeader) {
        item(key = "composer") { PostsListItem(viewModel = postsViewModel, context = context, titleState = titleState, expandedState = expandedState, listState = listState, replyState = replyState, pinnedState = pinnedState) }
    }
    if (loadingState.value && itemsState.value.isEmpty()) {
        item(key = "loading", content = PostsComposables.loadingItem)
    } else if (itemsState.value.isEmpty()) {
        item(key = "empty", content = PostsComposables.emptyItem)
    } else {
        item(key = "section") { CountHeader(colors = colors, itemsState = itemsState) }
        // The list is read once, so the count, keys and item content all see the same snapshot.
        val posts = itemsState.value
        // Keys and content types both come from the same helper class built on this list, told
        // apart by its label argument.
        items(count = posts.size, key = LazyItemKeyLambda(20, posts), contentType = LazyItemKeyLambda(21, posts), itemContent = PostItemLambda(posts, showHeader, postsViewModel, showEmptyPlaceholder, onItemClick, context, expandedState, titleState))
    }
}
