package app.chat.ui2

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// Drag handlers of the trim strip's two handles (MediaStripContent). A drag starts from the range
// and x it had when the finger went down, and moves one end of trimRange by the dragged share of
// the strip width, never closer than minFraction to the other end. The trailing argument is the
// continuation slot of the compiled form and is unused.

@Suppress("UNUSED_PARAMETER")
internal fun StartHandleDrag(
    enabled: Boolean, maxWidth: Float, minFraction: Float, durationMillis: Long,
    trimRange: MutableState<*>, dragStartRange: MutableState<*>, dragStartX: MutableState<*>, continuation: Any?,
): suspend PointerInputScope.() -> Unit = handleDrag(enabled, maxWidth, minFraction, trimRange, dragStartRange, dragStartX, start = true)

/**
 * Moves the end of trimRange; the start stays where the drag found it.
 */
@Suppress("UNUSED_PARAMETER")
internal fun EndHandleDrag(
    enabled: Boolean, maxWidth: Float, minFraction: Float, durationMillis: Long,
    trimRange: MutableState<*>, dragStartRange: MutableState<*>, dragStartX: MutableState<*>, continuation: Any?,
): suspend PointerInputScope.() -> Unit = handleDrag(enabled, maxWidth, minFraction, trimRange, dragStartRange, dragStartX, start = false)

/**
 * The casts are not checked here: the states must hold a ClosedFloatingPointRange<Float> and a
 * Float, or the first read or write throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
private fun handleDrag(
    enabled: Boolean, maxWidth: Float, minFraction: Float,
    trimRange: MutableState<*>, dragStartRange: MutableState<*>, dragStartX: MutableState<*>, start: Boolean,
): suspend PointerInputScope.() -> Unit = {
    val range = trimRange as MutableState<ClosedFloatingPointRange<Float>>
    val startRange = dragStartRange as MutableState<ClosedFloatingPointRange<Float>>
    val startX = dragStartX as MutableState<Float>
    if (enabled && maxWidth > 0f) {
        // Total distance since the finger went down; reset at each drag start.
        var dragged = 0f
        detectHorizontalDragGestures(
            onDragStart = { offset -> startRange.value = range.value; startX.value = offset.x; dragged = 0f },
        ) { change, amount ->
            change.consume()
            dragged += amount
            // Offsets always apply to the range at drag start, not the current one, so the
            // per-event amounts do not compound.
            val from = startRange.value
            // Share of the strip width: 50 px on a 500 px strip moves the end by 0.1.
            val delta = dragged / maxWidth
            // The start stays within 0..(end - minFraction), floored at 0 when the range is
            // shorter than minFraction. With 0.2..0.8, minFraction 0.1 and delta -0.5, the start
            // stops at 0.
            range.value = if (start) {
                (from.start + delta).coerceIn(0f, (from.endInclusive - minFraction).coerceAtLeast(0f))..from.endInclusive
            } else {
                // The end stays within (start + minFraction, at most 1)..1. With 0.2..0.8 and
                // delta +0.5, it stops at 1.
                from.start..(from.endInclusive + delta).coerceIn((from.start + minFraction).coerceAtMost(1f), 1f)
            }
        }
    }
}
