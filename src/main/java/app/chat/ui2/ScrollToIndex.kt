/*
 * Coroutine block that jumps a LazyListState to a fixed item index without animating.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollToIndex(
    private val listState: LazyListState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listState.scrollToItem(index)
    }
}
