/*
 * Turns drag events into updates of a crop rectangle or of a value inside a range. handleMode
 * picks the behavior: 0 moves the whole rectangle, 1 to 4 move its top-left, top-right,
 * bottom-left or bottom-right corner, and any other mode, such as the 5 the secondary constructor
 * sets, maps the pointer's horizontal position onto a range. Pixel deltas are divided by widthPx
 * and heightPx, so rectangle coordinates are fractions from 0 to 1. Both states are read at each
 * event, so the latest rectangle and callback are used.
 */
package app.chat.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * boundsState and onBoundsChange are typed Any and cast by mode, so callers must match them: in
 * modes 0 to 4 a State holding a Rect and a State holding a (Rect) -> Unit, in range mode a State
 * holding a (Float) -> Unit and the range itself.
 */
class CropHandleDragListener(
    private val widthPx: Float,
    // In the range mode this holds the span of the range instead of a height.
    private val heightPx: Float,
    private val boundsState: State<Any>,
    private val onBoundsChange: Any,
    private val handleMode: Int
) : (Any, Any) -> Unit {

    // Range mode: maps the horizontal pointer position onto the given range.
    constructor(
        widthPx: Float,
        boundsState: State<Any>,
        range: ClosedFloatingPointRange<Float>,
        rangeSpan: Float
    ) : this(widthPx, rangeSpan, boundsState, range, 5)

    /**
     * In corner modes first and second are the x and y drag amounts in pixels; mode 0 reads only
     * second as an Offset, and range mode reads only first as a PointerInputChange.
     */
    override fun invoke(
        first: Any,
        second: Any
    ) {
        when (handleMode) {
            0 -> {
                val drag = second as Offset
                val crop = boundsState.value as Rect
                // Width and height stay fixed and the rect stays inside 0 to 1; with left 0.2,
                // width 0.5, widthPx 1000 and a 100 px drag, left becomes 0.3, and it can go no
                // higher than 0.5.
                val left = (crop.left + drag.x / widthPx).coerceIn(0f, 1f - crop.width)
                val top = (crop.top + drag.y / heightPx).coerceIn(0f, 1f - crop.height)
                ((onBoundsChange as State<*>).value as (Rect) -> Unit)(
                    Rect(
                        left = left,
                        top = top,
                        right = left + crop.width,
                        bottom = top + crop.height
                    )
                )
            }

            1 -> {
                val deltaX = (first as Number).toFloat()
                val deltaY = (second as Number).toFloat()
                val crop = boundsState.value as Rect
                // Each moved edge stays at least 0.12 from the opposite edge and inside 0 to 1,
                // while the other two edges are kept as they are.
                val left = (crop.left + deltaX / widthPx).coerceIn(0f, crop.right - 0.12f)
                val top = (crop.top + deltaY / heightPx).coerceIn(0f, crop.bottom - 0.12f)
                ((onBoundsChange as State<*>).value as (Rect) -> Unit)(
                    Rect(
                        left = left,
                        top = top,
                        right = crop.right,
                        bottom = crop.bottom
                    )
                )
            }

            2 -> {
                val deltaX = (first as Number).toFloat()
                val deltaY = (second as Number).toFloat()
                val crop = boundsState.value as Rect
                val right = (crop.right + deltaX / widthPx).coerceIn(crop.left + 0.12f, 1f)
                val top = (crop.top + deltaY / heightPx).coerceIn(0f, crop.bottom - 0.12f)
                ((onBoundsChange as State<*>).value as (Rect) -> Unit)(
                    Rect(
                        left = crop.left,
                        top = top,
                        right = right,
                        bottom = crop.bottom
                    )
                )
            }

            3 -> {
                val deltaX = (first as Number).toFloat()
                val deltaY = (second as Number).toFloat()
                val crop = boundsState.value as Rect
                val left = (crop.left + deltaX / widthPx).coerceIn(0f, crop.right - 0.12f)
                val bottom = (crop.bottom + deltaY / heightPx).coerceIn(crop.top + 0.12f, 1f)
                ((onBoundsChange as State<*>).value as (Rect) -> Unit)(
                    Rect(
                        left = left,
                        top = crop.top,
                        right = crop.right,
                        bottom = bottom
                    )
                )
            }

            4 -> {
                val deltaX = (first as Number).toFloat()
                val deltaY = (second as Number).toFloat()
                val crop = boundsState.value as Rect
                val right = (crop.right + deltaX / widthPx).coerceIn(crop.left + 0.12f, 1f)
                // With top 0.1, bottom 0.5, heightPx 1000 and a 500 px upward drag, bottom would
                // reach 0.0 and is raised to 0.22.
                val bottom = (crop.bottom + deltaY / heightPx).coerceIn(crop.top + 0.12f, 1f)
                ((onBoundsChange as State<*>).value as (Rect) -> Unit)(
                    Rect(
                        left = crop.left,
                        top = crop.top,
                        right = right,
                        bottom = bottom
                    )
                )
            }

            else -> {
                val change = first as PointerInputChange
                val fraction = (change.position.x / widthPx).coerceIn(0f, 1f)
                val range = onBoundsChange as ClosedFloatingPointRange<Float>
                // The span scales the fraction into the range; for 10..30 with span 20, x 250 on a
                // width of 1000 gives 0.25 and a value of 15.
                val updated = range.start + fraction * heightPx
                (boundsState.value as (Float) -> Unit)(updated)
                // Marks the change as consumed once the value has been reported.
                change.consume()
            }
        }
    }
}
