/*
 * Installs tap detection in a pointer-input scope: long presses go through an action that also
 * receives the haptic feedback object, and taps through a second one, both sharing the IntArray
 * and the constant 0.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.ChatStateCollector(
    collector: androidx.compose.ui.hapticfeedback.HapticFeedback,
    item: (androidx.compose.ui.unit.IntOffset) -> Unit,
    index: IntArray,
    state: (androidx.compose.ui.unit.IntOffset) -> Unit,
) {
    detectTapGestures(
        onLongPress = OffsetPointerAction(collector, item, index, 0),
        onTap = OffsetPointerLambda(state, index, 0),
    )
}
