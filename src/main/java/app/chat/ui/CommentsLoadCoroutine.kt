/*
 * Watches the index of the last visible list item. Each time that index changes to a non-null
 * value while no load is flagged as running, it asks the view model for older comments.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.dranevio.messenger.network.CommentsViewModel

private suspend fun CommentsLoadCoroutine(
    listState: LazyListState,
    viewModel: CommentsViewModel,
    isLoadingMore: MutableState<Boolean>
) {
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
        .collect { lastVisibleIndex ->
            if (lastVisibleIndex != null && !isLoadingMore.value) {
                viewModel.loadOlder()
            }
        }
}
