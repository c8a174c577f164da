/*
 * Coroutine that scrolls a lazy list to a stored index, turning negative indexes into 0.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToItemCoroutine(
    private val scrollState: LazyListState,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the lower bound is clamped; an index past the end is passed to scrollToItem
        // unchanged.
        scrollState.scrollToItem(if (index < 0) 0 else index)
    }
}
