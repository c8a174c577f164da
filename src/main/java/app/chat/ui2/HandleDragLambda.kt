/*
 * Turns drag deltas into edits of a crop rectangle kept in normalized 0 to 1 coordinates. It reads
 * the current rectangle from one state and passes the result to the callback held in another.
 */
package app.chat.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import kotlin.jvm.internal.Lambda

class HandleDragLambda(
    private val endRatio: Float,
    private val image: State<Rect>,
    private val frame: State<(Rect) -> Unit>,
    private val startRatio: Int,
) : Lambda<Unit>(2), Function2<Float, Float, Unit> {
    // Moves one edge of the normalized crop rectangle by the drag delta, keeping at least 0.12 between opposite edges.
    override fun invoke(
        p1: Float,
        p2: Float
    ) {
        // startRatio picks the edge: 0 is right, 1 is top, 2 is bottom and anything else is left.
        // Left and right use the first delta, and top and bottom use the second.
        when (startRatio) {
            0 -> {
                val rect = image.value
                // Dividing by endRatio turns pixels into a fraction. With endRatio 400, a 40 px
                // drag moves right from 0.5 to 0.6, capped at 1.
                val right = (p1 / endRatio + rect.right).coerceIn(0.12f + rect.left, 1.0f)
                frame.value(Rect(rect.left, rect.top, right, rect.bottom))
            }

            1 -> {
                val rect = image.value
                val top = (p2 / endRatio + rect.top).coerceIn(0.0f, rect.bottom - 0.12f)
                frame.value(Rect(rect.left, top, rect.right, rect.bottom))
            }

            2 -> {
                val rect = image.value
                val bottom = (p2 / endRatio + rect.bottom).coerceIn(0.12f + rect.top, 1.0f)
                frame.value(Rect(rect.left, rect.top, rect.right, bottom))
            }

            else -> {
                val rect = image.value
                val left = (p1 / endRatio + rect.left).coerceIn(0.0f, rect.right - 0.12f)
                frame.value(Rect(left, rect.top, rect.right, rect.bottom))
            }
        }
    }
}
