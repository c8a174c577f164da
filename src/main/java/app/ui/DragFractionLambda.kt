/*
 * Turns a pointer offset into a value in a range and hands it to the callback the State holds at
 * that moment, so a replaced callback is picked up without rebuilding this object.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

class DragFractionLambda(private val size: Float,
                         private val valueState: State<(Float) -> Unit>,
                         private val range: ClosedFloatingPointRange<Float>,
                         private val scale: Float,
                         private val variant: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        when (variant) {
            0 -> {
            // x is taken as a share of size and clamped to 0..1; e.g. size 200, x 50, start 10 and
            // scale 40 give 0.25 and report 20.
            val fractionValue = (offset.x / size).coerceIn(0f, 1f)
            valueState.value(range.start + (fractionValue * scale))
        }
            else -> {
            val fractionValue = (offset.x / size).coerceIn(0f, 1f)
            valueState.value(range.start + (fractionValue * scale))
        }
        }
    }
}
