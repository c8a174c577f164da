/*
 * A one-argument callback that writes its argument into a single mutable state. Kind chooses how
 * the argument is cast or transformed before it is stored. A kind that does not match the
 * argument's real type throws ClassCastException.
 */
package app.chat.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.chat.ui2.CropTransformState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import coil.compose.AsyncImagePainter
import androidx.compose.ui.unit.IntSize

class ClickHandler(
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast only checks the type. The offset value is thrown away, and the state
                // always becomes true.
                p1 as Offset
                state.value = true
            }
            1 -> {
                state.value = p1 as Rect
            }
            2, 3, 4, 5, 7, 8, 10, 11, 12, 14, 15, 17, 18, 20, 21, 22, 23, 28 -> {
                state.value = p1 as String
            }
            6 -> {
                state.value = p1 as Uri
            }
            9, 13, 16 -> {
                // Removes every character that Char.isWhitespace accepts before storing.
                state.value = (p1 as String).filterNot { ch -> ch.isWhitespace() }
            }
            19 -> {
                state.value = p1 as TextLayoutResult
            }
            24 -> {
                state.value = p1 as Boolean
            }
            25 -> {
                // Any Number is accepted. Floating values are truncated, so 2.7 is stored as 2.
                state.value = (p1 as Number).toInt()
            }
            26 -> {
                val intrinsic = (p1 as AsyncImagePainter.State.Success).result.drawable
                // Android drawables report -1 when they have no intrinsic size. Coercing to 1
                // turns -1 x -1 into an IntSize of 1 x 1.
                val w = intrinsic.intrinsicWidth.coerceAtLeast(1)
                val h = intrinsic.intrinsicHeight.coerceAtLeast(1)
                val nextSize = IntSize(w, h)
                // The state is written only when the size differs from the stored one.
                if (state.value != nextSize) {
                    state.value = nextSize
                }
            }
            27 -> {
                val rotation = (p1 as Number).toFloat()
                // The state must already hold a CropTransformState. copy keeps its other fields
                // and replaces only the rotation.
                state.value = (state.value as CropTransformState).copy(rotation = rotation)
            }
            else -> {
                // Any other kind passes 500 and the string to take() and stores its result.
                state.value = (p1 as String).take(500)
            }
        }
    }
}
