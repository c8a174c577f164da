/*
 * Waits for tap gestures in this pointer input scope. Long presses go to an OffsetPointerAction
 * built from the haptic feedback, scroll callback and offsets. Taps go to an OffsetPointerLambda
 * wrapping onDone.
 */
package app.chat.ui2

import androidx.compose.ui.unit.IntOffset

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.ImageLoadEffect(scroller: HapticFeedback, onScroll: (IntOffset) -> Unit, offsets: IntArray, onDone: (IntOffset) -> Unit) {
    val first = OffsetPointerAction(scroller, onScroll, offsets, 1)
    val second = OffsetPointerLambda(onDone, offsets, 1)
    detectTapGestures(onLongPress = first, onTap = second)
}
