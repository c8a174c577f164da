package app.chat.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.chat.ui2.CropTransformState
import app.chat.ui2.getSizeValue

class ClickHandler(
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * Kind picks the expected type of p1; a mismatched type throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                p1 as Offset
                setFlagState(state, true)
            }
            1 -> {
                state.value = p1 as b1.d_2
            }
            // These kinds store the string exactly as received.
            2, 3, 4, 5, 7, 8, 10, 11, 12, 14, 15, 17, 18, 20, 21, 22, 23, 28 -> {
                state.value = p1 as String
            }
            6 -> {
                state.value = p1 as Uri
            }
            9, 13, 16 -> {
                // Removes every character that A8.d_2.y0 accepts before storing.
                state.value = (p1 as String).filterNot { ch -> A8.d_2.y0(ch) }
            }
            19 -> {
                state.value = p1 as D1.H_2
            }
            24 -> {
                state.value = p1 as Boolean
            }
            25 -> {
                state.value = (p1 as Number).toInt()
            }
            26 -> {
                val intrinsic = (p1 as x4.i_2).b.a
                // Clamping to at least 1 keeps the size positive when the intrinsic dimension is
                // zero or -1 (unknown).
                val w = intrinsic.intrinsicWidth.coerceAtLeast(1)
                val h = intrinsic.intrinsicHeight.coerceAtLeast(1)
                val nextSize = R7.a_2.a(w, h)
                // Writing only on change avoids triggering recomposition for an equal size.
                if (getSizeValue(state) != nextSize) {
                    state.value = nextSize
                }
            }
            27 -> {
                val rotation = (p1 as Number).toFloat()
                // Copies the current crop state so only rotation changes; state must already hold
                // a CropTransformState.
                state.value = (state.value as CropTransformState).copy(rotation = rotation)
            }
            else -> {
                // Any other kind passes 500 and the string to X7.l_2.S0 and stores its result.
                state.value = X7.l_2.S0(500, p1 as String)
            }
        }
    }
}
