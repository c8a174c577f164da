/*
 * Pointer-input block that listens for taps and long presses. Long presses go to a
 * LongPressHandler, and taps go to a kind-0 TextFieldCallback built from the same fields.
 */
package app.chat.ui2

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Rect

/** Pointer-input block that reacts to taps and long presses. */
class TextFieldGestureEffect(
    private val gestureState: HapticFeedback,
    private val onLongPress: (Any?) -> Unit,
    private val offsets: IntArray,
    private val enabled: Boolean,
    private val singleLine: Boolean,
    private val onCommit: (List<String>, Int, Rect, List<String>) -> Unit,
    private val text: String,
    private val spans: Array<Rect>,
    private val label: String,
) : suspend (PointerInputScope) -> Unit {
    /**
     * enabled fills TextFieldCallback's readOnly slot and singleLine its enableSelection slot, so
     * taps reach onCommit only when both are false. label and spans fill the offsetMapping and
     * annotations slots.
     */
    override suspend fun invoke(pointerScope: PointerInputScope) = pointerScope.detectTapGestures(
        onLongPress = LongPressHandler(gestureState, onLongPress, offsets, 2),
        onTap = TextFieldCallback(0, enabled, singleLine, text, label, spans, onCommit),
    )
}
