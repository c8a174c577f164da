/*
 * Keeps the comment list pinned to its newest entry. On the first non-empty load it always
 * scrolls. After that, a new last comment makes it scroll only if the list is near the bottom. The
 * remembered count and last id are updated on every call, so the next call can compare against
 * them.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostComment

private suspend fun CommentPageLoader(
    listState: LazyListState,
    animate: Boolean,
    comments: State<List<PostComment>>,
    lastCommentCount: MutableState<Int>,
    lastCommentId: MutableState<Int?>,
    ownPost: State<Post?>,
    endReached: MutableState<Boolean>
) {
    val list = comments.value
    val lastId = list.lastOrNull()?.id
    val isFirstLoad = lastCommentCount.value == 0 && list.isNotEmpty()
    // Older comments loaded in front raise the count but keep the last id, so they do not trigger
    // a scroll.
    val hasNewComment = list.size > lastCommentCount.value && lastId != lastCommentId.value
    if (list.isNotEmpty() && (isFirstLoad || hasNewComment)) {
        val info = listState.layoutInfo
        val lastVisible = info.visibleItemsInfo.lastOrNull()
        // A null last visible item counts as at the bottom; e.g. with 20 items, index 17 or higher
        // is at the bottom.
        val atBottom = lastVisible == null || lastVisible.index >= info.totalItemsCount - 3
        if (isFirstLoad || atBottom) {
            // With a post present the target is list.size + 1, otherwise the last comment index;
            // e.g. 5 comments give 6 or 4.
            val target = if (ownPost.value != null) list.size + 1 else list.lastIndex
            if (animate) {
                listState.animateScrollToItem(target)
            } else {
                listState.scrollToItem(target)
            }
        }
    }
    if (isFirstLoad) {
        endReached.value = true
    }
    lastCommentCount.value = comments.value.size
    lastCommentId.value = lastId
}
