/*
 * Turns a horizontal drag into carousel page steps: drag distance builds up in dragOffset, and
 * each time it passes the threshold the page moves by one. On each step, the caller gets the old
 * and new index, pagerState is set, and the offset starts again from zero. Releasing or cancelling
 * the drag also clears the offset.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.CarouselGestureHandler(
    dragOffset: MutableFloatState,
    index: Int,
    images: List<Any?>,
    onIndexChange: (Int, Int) -> Unit,
    pagerState: MutableIntState
) {
    detectDragGestures(
        onDragEnd = { dragOffset.value = 0f },
        onDragCancel = { dragOffset.value = 0f },
        onDrag = { change, dragAmount ->
            change.consume()
            dragOffset.value += dragAmount.x
            // Порог переключения: 52 dp в пикселях
            val switchThreshold = density * 52
            when {
                // A rightward drag (positive x) past the threshold moves to the next page. At
                // density 2.0 the threshold is 104 px. On the last page no step happens, so the
                // offset keeps growing until release.
                dragOffset.value > switchThreshold && index < images.lastIndex -> {
                    val newIndex = index + 1
                    onIndexChange(index, newIndex)
                    setPageIndex(newIndex, pagerState)
                    dragOffset.value = 0f
                }

                dragOffset.value < -switchThreshold && index > 0 -> {
                    val newIndex = index - 1
                    onIndexChange(index, newIndex)
                    setPageIndex(newIndex, pagerState)
                    dragOffset.value = 0f
                }
            }
        }
    )
}

/** Shows page [index] of the carousel whose current page [pagerState] holds. */
private fun setPageIndex(index: Int, pagerState: MutableIntState) {
    pagerState.intValue = index
}
