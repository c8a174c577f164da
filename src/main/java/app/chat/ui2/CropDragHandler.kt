package app.chat.ui2

/** Колбэк перетаскивания ручки. */
class CropDragHandler(
    private val dragFactor: Float,
    private val cropSize: Float,
    private val baseSize: Long,
    private val offsetState: J0.n1_2,
    private val onOffsetChange: J0.n1_2,
    private val onScaleChange: J0.n1_2,
    private val edge: Int
) : Function2<o1.q_2, Float, Unit> {

    /**
     * Consumes the event before moving the range, so the drag is not also handled somewhere else.
     */
    override fun invoke(event: o1.q_2, delta: Float) {
        event.a()
        // Edge 0 moves the end of the range; any other value moves the start.
        when (edge) {
            // Сдвигаем конец диапазона: не ближе cropSize к началу и не дальше 1.
            0 -> {
                val currentEnd = (offsetState.getValue() as U7.a_2).b
                // Example: with start 0.2, cropSize 0.1 and end 0.9, the new end is kept between
                // 0.3 and 1.0, so the range never shrinks below cropSize.
                val newEnd = (delta / dragFactor + currentEnd).coerceIn((offsetState.getValue() as U7.a_2).a + cropSize, 1.0f)
                val offsetCallback = onOffsetChange.getValue() as Function1<Any?, Any?>
                val currentStart = (offsetState.getValue() as U7.a_2).a
                offsetCallback.invoke(U7.a_2(currentStart, newEnd))
                (onScaleChange.getValue() as Function1<Any?, Any?>).invoke(R7.a_2.A0(baseSize * newEnd))
            }
            // Сдвигаем начало диапазона: не меньше 0 и не ближе cropSize к концу.
            else -> {
                val currentStart = (offsetState.getValue() as U7.a_2).a
                // The upper bound comes from the current end minus cropSize; if end is below
                // cropSize this upper bound drops below 0, and coerceIn throws on such an empty
                // range.
                val newStart = (delta / dragFactor + currentStart).coerceIn(0.0f, (offsetState.getValue() as U7.a_2).b - cropSize)
                val offsetCallback = onOffsetChange.getValue() as Function1<Any?, Any?>
                val currentEnd = (offsetState.getValue() as U7.a_2).b
                offsetCallback.invoke(U7.a_2(newStart, currentEnd))
                (onScaleChange.getValue() as Function1<Any?, Any?>).invoke(R7.a_2.A0(baseSize * newStart))
            }
        }
    }
}
