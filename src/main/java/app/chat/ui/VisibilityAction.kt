/*
 * On invoke, performs long-press haptic feedback, then sets mediaPickerVisible to true and
 * mediaPickerLauncher to false.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class VisibilityAction(
    val action: HapticFeedback,
    val mediaPickerVisible: MutableState<Boolean>,
    val mediaPickerLauncher: MutableState<Boolean>,
    val type: Int,
) : () -> Unit {
    override fun invoke() {
        // Both branches run the same three steps, so the type value does not change the outcome.
        when (type) {
            0 -> {
                action.performHapticFeedback(HapticFeedbackType.LongPress)
                mediaPickerVisible.value = true
                mediaPickerLauncher.value = false
            }

            else -> {
                action.performHapticFeedback(HapticFeedbackType.LongPress)
                mediaPickerVisible.value = true
                mediaPickerLauncher.value = false
            }
        }
    }
}
