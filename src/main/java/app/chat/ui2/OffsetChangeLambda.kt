/*
 * Adapts a drag callback held in State to the (change, offset) shape of pointer drag handlers and
 * passes on the offset's x and y.
 */
package app.chat.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class OffsetChangeLambda(
    private val kind: Int,
    private val onOffsetChange: State<(Float, Float) -> Unit>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        event: PointerInputChange, offset: Offset
    ) =
        when (kind) {
            // value is read on every event, so the latest callback in the State is used; both
            // kinds do the same, and the change is neither used nor consumed.
            0 -> onOffsetChange.value.invoke(
                offset.x, offset.y
            )

            else -> onOffsetChange.value.invoke(
                offset.x, offset.y
            )
        }
}
