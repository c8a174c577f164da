/*
 * Calls onLoad for both long presses and taps detected in this pointer input scope.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.ReactionLoadEffect(onLoad: () -> Unit) {
    detectTapGestures(onLongPress = { onLoad() }, onTap = { onLoad() })
}
