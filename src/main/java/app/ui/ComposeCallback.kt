/*
 * Single callable that reads a Compose State at call time and applies it according to kind. It
 * either invokes a stored callback or copies a number into a graphics layer's alpha. Because
 * state.value is read inside invoke, each call sees the latest value without rebuilding the
 * object.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ComposeCallback(
    private val state: State<Any?>,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * Kinds 1 and 2 behave alike, and any kind outside 0 to 4 expects an Offset and a callback
     * taking one.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        // Kind 0 ignores the position and calls the stored action, doing nothing when the state
        // holds null.
        0 -> {
            val offset = (arg as Offset).packedValue
            (state.value as (() -> Unit)?)?.invoke()
            Unit
        }
        1 -> {
            val s = arg as GraphicsLayerScope
            s.alpha = (state.value as Number).toFloat()
            Unit
        }
        2 -> {
            (arg as GraphicsLayerScope).alpha = (state.value as Number).toFloat()
            Unit
        }
        3 -> {
            val value = (arg as Number).toFloat()
            (state.value as (Float) -> Unit).invoke(value)
        }
        // Kind 4 returns the callback's own result, while the other kinds yield Unit.
        4 -> {
            val dragged = (arg as Number).toFloat()
            (state.value as (Float) -> Float?).invoke(dragged)
        }
        else -> {
            val offset = (arg as Offset).packedValue
            (state.value as (Offset) -> Unit).invoke(Offset(offset))
        }
    }
}
