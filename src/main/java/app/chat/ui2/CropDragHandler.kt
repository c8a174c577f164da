/*
 * Handles one drag step on a crop handle by moving one end of the fractional range held in
 * offsetState. The new value is clamped, then reported through two callbacks. Both callbacks are
 * read from State objects at drag time, so the latest values stored there are used.
 */
package app.chat.ui2

import androidx.compose.runtime.State
import kotlin.math.roundToLong
import androidx.compose.ui.input.pointer.PointerInputChange

/** Колбэк перетаскивания ручки. */
class CropDragHandler(
    private val dragFactor: Float,
    private val cropSize: Float,
    private val baseSize: Long,
    private val offsetState: State<*>,
    private val onOffsetChange: State<*>,
    private val onScaleChange: State<*>,
    private val edge: Int
) : Function2<PointerInputChange, Float, Unit> {

    override fun invoke(event: PointerInputChange, delta: Float) {
        // The event is consumed before any range math, so other pointer handlers can see it was
        // already handled.
        event.consume()
        when (edge) {
            // Сдвигаем конец диапазона: не ближе cropSize к началу и не дальше 1.
            0 -> {
                val currentEnd = (offsetState.value as ClosedFloatingPointRange<Float>).endInclusive
                // The delta is divided by dragFactor, which turns it into a fraction of the range.
                // Example: dragFactor 200, delta 20 and range 0.2..0.8 give 0.9, inside the bounds
                // 0.3..1. coerceIn throws if start + cropSize is above 1.
                val newEnd = (delta / dragFactor + currentEnd).coerceIn((offsetState.value as ClosedFloatingPointRange<Float>).start + cropSize, 1.0f)
                val offsetCallback = onOffsetChange.value as Function1<Any?, Any?>
                val currentStart = (offsetState.value as ClosedFloatingPointRange<Float>).start
                offsetCallback.invoke((currentStart..newEnd))
                (onScaleChange.value as Function1<Any?, Any?>).invoke((baseSize * newEnd).roundToLong())
            }
            // Сдвигаем начало диапазона: не меньше 0 и не ближе cropSize к концу.
            else -> {
                val currentStart = (offsetState.value as ClosedFloatingPointRange<Float>).start
                // With range 0.2..0.8, cropSize 0.1 and a shift of -0.3, the start would be -0.1,
                // so it is clamped to 0. coerceIn throws if end - cropSize is below 0.
                val newStart = (delta / dragFactor + currentStart).coerceIn(0.0f, (offsetState.value as ClosedFloatingPointRange<Float>).endInclusive - cropSize)
                val offsetCallback = onOffsetChange.value as Function1<Any?, Any?>
                val currentEnd = (offsetState.value as ClosedFloatingPointRange<Float>).endInclusive
                offsetCallback.invoke((newStart..currentEnd))
                (onScaleChange.value as Function1<Any?, Any?>).invoke((baseSize * newStart).roundToLong())
            }
        }
    }
}
