/*
 * Suspends while the lazy list animates its scroll to the item at index.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyListState

suspend fun RefreshSuspendAction(
    listState: LazyListState,
    index: Int
) {
    listState.animateScrollToItem(index)
}
