package app.chat.ui2

import D0.f0_2
import J1.A_2
import J1.t_2
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import app.ui.util.UiUtils
import b1.d_2
import com.google.crypto.tink.shaded.protobuf.o0_2
import v1.t0_2
import x0.l0_2
import x0.w0_2

/** Tap handler: kind 0 forwards a text tap to [callback], other kinds focus a text field and place its cursor. */
class TextFieldCallback(private val kind: Int, private val readOnly: Boolean, private val enableSelection: Boolean, private val value: Any, private val offsetMapping: Any, private val annotations: Any, private val callback: Any) : (Offset) -> Unit {
    /**
     * Kind 0 handles a plain text tap; any other kind treats callback as the field state.
     */
    override fun invoke(offset: Offset) {
        when (kind) {
            0 -> {
                // If either flag is set the tap is ignored, so the callback never fires for such
                // fields.
                if (readOnly || enableSelection) {
                    return
                }

                (callback as (List<String>, Int, d_2, List<String>) -> Unit)(
                    UiUtils.singletonListOf(value as String),
                    0,
                    (annotations as Array<d_2>)[0],
                    UiUtils.singletonListOf(offsetMapping as String),
                )
            }

            else -> {
                val textFieldState = callback as w0_2
                // A field that already has focus re-shows its input through c, unless it is
                // read-only; otherwise focus is requested first.
                if (textFieldState.b()) {
                    if (!readOnly) {
                        (textFieldState.c as t0_2?)?.b()
                    }
                } else {
                    (value as FocusRequester).requestFocus()
                }
                if (textFieldState.b() && enableSelection) {
                    // In Selection mode the tap goes to offsetMapping and the cursor is not moved.
                    if (textFieldState.a() == l0_2.Selection) {
                        (offsetMapping as f0_2).f(offset)
                        return
                    }
                    val transformed = textFieldState.d() ?: return
                    // The tap offset becomes a position in the transformed text, and annotations
                    // then maps it back to an index in the original text.
                    val index = (annotations as t_2).f(transformed.b(offset, true))
                    // A range that starts and ends at index places a bare cursor with nothing
                    // selected.
                    val selection = A_2.a(textFieldState.d.P as A_2, null, o0_2.a(index, index), 5)
                    textFieldState.t.invoke(selection)
                    // Cursor mode is entered only when the text is non-empty.
                    if (textFieldState.a.a.O.isNotEmpty()) {
                        textFieldState.k.value = l0_2.Cursor
                    }
                }
            }
        }
    }
}
