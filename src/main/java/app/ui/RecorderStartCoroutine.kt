/*
 * Maps taps and long presses to recorder callbacks, and a long press gives haptic feedback before
 * it passes its offset on.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.recorderStartCoroutine(
    hapticFeedback: HapticFeedback,
    onLongPress: (Offset) -> Unit,
    isError: Boolean,
    onPress: () -> Unit
) {
    detectTapGestures(
        onLongPress = { offset ->
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            onLongPress(offset)
        },
        onTap = {
            if (!isError) {
                // Taps do nothing while the isError captured for this call is true.
                onPress()
            }
        }
    )
}
