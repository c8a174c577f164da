package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState

// Scrolls the list back to its first item.
class StateLoadCoroutine(
    private val listState: LazyListState
) {
    /**
     * Jumps without animation to item 0 with offset 0.
     */
    suspend fun run() {
        listState.scrollToItem(0, 0)
    }
}
