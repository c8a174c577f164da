/*
 * Handles two callbacks, chosen by kind: a visibility change for kind 0 and a successful image
 * load for any other kind. Both branches read and write the shared MutableState fields, but the
 * value types they expect differ by branch. Each instance must therefore be built with states that
 * match its kind, or the casts throw.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import app.chat.viewer.clampOffset
import app.chat.viewer.currentOffset
import app.chat.viewer.currentScale
import coil.compose.AsyncImagePainter

final class EmojiPickerLambda(
    val sizeState: MutableState<Any?>,
    val inputModeState: MutableState<Any?>,
    val keyboardHeight: MutableState<Any?>,
    val offsetState: MutableState<Any?>,
    val shiftState: MutableState<Any?>,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val visible = value as Boolean
                sizeState.value = visible
                // When the panel becomes visible while in emoji mode, the offset takes the current
                // keyboard height, the shift flag is raised and the mode switches to keyboard.
                // Otherwise only the visibility is recorded.
                if (visible && inputModeState.value == InputMode.EMOJI) {
                    offsetState.value = Dp((keyboardHeight.value as Dp).value)
                    shiftState.value = true
                    inputModeState.value = InputMode.KEYBOARD
                }
            }
            else -> {
                val state = value as AsyncImagePainter.State.Success
                var intrinsicWidth = state.result.drawable.getIntrinsicWidth()
                // Drawables with no intrinsic size report -1, so each side is raised to at least
                // 1; a -1 by 300 image becomes 1 by 300.
                if (intrinsicWidth < 1) intrinsicWidth = 1
                val intrinsicHeight = state.result.drawable.getIntrinsicHeight()
                val full = IntSize(intrinsicWidth, if (intrinsicHeight >= 1) intrinsicHeight else 1)
                // The size is written only when it differs, which avoids a state update with an
                // equal value.
                if ((sizeState.value as IntSize) != full) {
                    sizeState.value = full
                }
                // The clamped result is computed from the updated size, so it must come after the
                // size write above.
                inputModeState.value = clampOffset(offsetState, sizeState, shiftState, currentOffset(inputModeState), currentScale(keyboardHeight))
            }
        }
    }
}
