/*
 * Listens for taps and, on each press, hands the press scope, its offset and the shared scope,
 * condition and haptic sink to ScopedLaunchFunction.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope

internal suspend fun ButtonTaskCoroutine(
    receiver: PointerInputScope,
    scope: CoroutineScope,
    condition: () -> Boolean,
    eventSink: HapticFeedback
) {
    receiver.detectTapGestures(onPress = { offset ->
        ScopedLaunchFunction(this, offset, scope, condition, eventSink)
    })
}
