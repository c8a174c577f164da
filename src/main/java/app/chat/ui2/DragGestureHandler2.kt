/*
 * Maps a horizontal drag position onto an item index and scrolls a lazy list there. Each drag
 * event launches its own ScrollToIndex coroutine.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class DragGestureHandler2(
    private val startOffset: Float,
    private val maxWidth: Float,
    private val scope: CoroutineScope,
    private val listState: State<Int>,
    private val lazyListState: LazyListState
) : Function2<PointerInputChange, Float, Unit> {

    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        // For example, with startOffset 50, dragAmount 30 and maxWidth 200, clamped is 80 and
        // fraction is 0.4. With a count of 11, the index is 0.4 × 10 = 4.
        val rawTarget = startOffset + dragAmount
        val clamped = rawTarget.coerceIn(0f, maxWidth)
        val fraction = clamped / maxWidth
        // listState holds the item count, and a count of zero or less stops here without
        // scrolling.
        if (listState.value <= 0) return
        val rawIndex = (fraction * (listState.value - 1)).roundToInt()
        // The second clamp keeps the index in range; an empty list returns before this point.
        val index = rawIndex.coerceIn(0, listState.value - 1)

        val task = ScrollToIndex(lazyListState, index)
        scope.launch(block = task)
    }
}
