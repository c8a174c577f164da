/*
 * Handles a tap, with constructor fields typed Any whose meaning depends on kind. In kind 0, value
 * and offsetMapping are strings, annotations is an Array<Rect> and callback is a four-argument
 * function. Any other kind expects a FocusRequester, a TextFieldSelectionManager, an OffsetMapping
 * and a LegacyTextFieldState in the same four slots. That path shows the keyboard or requests
 * focus, then may turn the tap into a cursor position.
 */
package app.chat.ui2

import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.geometry.Rect
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.HandleState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset

/** Tap handler: kind 0 forwards a text tap to [callback], other kinds focus a text field and place its cursor. */
class TextFieldCallback(private val kind: Int, private val readOnly: Boolean, private val enableSelection: Boolean, private val value: Any, private val offsetMapping: Any, private val annotations: Any, private val callback: Any) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        when (kind) {
            0 -> {
                // Kind 0 does nothing if either flag is true. Otherwise it passes index 0 and the
                // first Rect, so annotations must not be empty.
                if (readOnly || enableSelection) {
                    return
                }

                (callback as (List<String>, Int, Rect, List<String>) -> Unit)(
                    listOf(value as String),
                    0,
                    (annotations as Array<Rect>)[0],
                    listOf(offsetMapping as String),
                )
            }

            else -> {
                // A wrong kind-to-field pairing fails at this cast or the ones below.
                val textFieldState = callback as LegacyTextFieldState
                // A field that already has focus re-shows its keyboard, unless it is
                // read-only; otherwise focus is requested first.
                if (textFieldState.hasFocus) {
                    if (!readOnly) {
                        textFieldState.keyboardController?.show()
                    }
                } else {
                    (value as FocusRequester).requestFocus()
                }
                // hasFocus is read again here, after any focus request above.
                if (textFieldState.hasFocus && enableSelection) {
                    // A tap while a selection is shown clears it at the tap offset and leaves the
                    // cursor alone.
                    if (textFieldState.handleState == HandleState.Selection) {
                        (offsetMapping as TextFieldSelectionManager).deselect(offset)
                        return
                    }
                    // Without a text layout there is no position to map, so the tap ends here.
                    val transformed = textFieldState.layoutResult ?: return
                    // The tap point gives an offset in the displayed text, which is then mapped
                    // back to the stored text. With a mapping that shows two extra leading
                    // characters, displayed offset 5 becomes index 3.
                    val index = (annotations as OffsetMapping).transformedToOriginal(transformed.getOffsetForPosition(offset, true))
                    // A collapsed range of index to index places the cursor there and leaves the
                    // text unchanged.
                    val selection = textFieldState.processor.toTextFieldValue().copy(selection = TextRange(index, index))
                    textFieldState.onValueChange.invoke(selection)
                    // The cursor handle is shown only when there is text to place it in.
                    if (textFieldState.textDelegate.text.text.isNotEmpty()) {
                        textFieldState.handleState = HandleState.Cursor
                    }
                }
            }
        }
    }
}
