package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos

suspend fun initialLoad(listState: LazyListState) {
    // Wait for the next frame before checking the scroll position
    withFrameNanos { }
    // Snaps to the top only when the list is already near it at index 0 or 1; positions farther
    // down are left alone.
    if (listState.firstVisibleItemIndex <= 1) {
        listState.animateScrollToItem(0, 0)
    }
}
