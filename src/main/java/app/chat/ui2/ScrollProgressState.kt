/*
 * Computes a value from the grid's scroll position each time it is invoked.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State

internal class ScrollProgressState(
    private val kind: Int,
    private val listState: LazyGridState,
    private val itemCountState: State<Any?>
) : () -> Any {
    override fun invoke(): Any {
        // kind 0: whether the visible item is within 16 items of the list's end; otherwise progress in 0..1
        if (kind == 0) {
            val visibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            // With no visible items the index counts as 0.
            val index = visibleItem?.index ?: 0
            @Suppress("UNCHECKED_CAST")
            val items = itemCountState.value as List<Any>
            // With 100 items lastIndex is 99, so this is true from index 83 on; an empty list is
            // always false.
            return items.isNotEmpty() && index >= items.lastIndex - 16
        }
        val scroll = listState.firstVisibleItemIndex.toFloat()
        val total = (itemCountState.value as Number).toInt()
        // The denominator is at least 1, so 0 or 1 items never divide by zero; 11 items at first
        // index 5 give 0.5.
        val denominator = if (total - 1 < 1) 1 else total - 1
        return (scroll / denominator).coerceIn(0f, 1f)
    }
}
