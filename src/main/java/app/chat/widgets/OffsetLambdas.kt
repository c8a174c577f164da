package app.chat.widgets

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Offset lambdas for Modifier.offset { }, one class per argument count with a kind switch (as the
 * build merged them). Only the kinds the tree calls are here.
 */
class OffsetLambda(private val kind: Int, private val x: Float) : (Density) -> IntOffset {
    /**
     * x is already in pixels, so no density conversion happens. Any kind other than 9 throws.
     */
    override fun invoke(density: Density): IntOffset = when (kind) {
        // 9: the trim strip's selection frame, placed at its start x in px.
        9 -> IntOffset(x.roundToInt(), 0)
        else -> throw IllegalArgumentException("OffsetLambda kind $kind")
    }
}

class RangeOffsetLambda(private val kind: Int, private val x: Float, private val width: Float) : (Density) -> IntOffset {
    /**
     * The handle sits width px left of x and is floored at the strip's left edge. With width 24, x
     * = 30 gives 6, and x = 10 gives 0 instead of -14.
     */
    override fun invoke(density: Density): IntOffset = when (kind) {
        // 3: the trim strip's start handle, just left of the range start and never left of the strip.
        3 -> IntOffset((x - width).roundToInt().coerceAtLeast(0), 0)
        else -> throw IllegalArgumentException("RangeOffsetLambda kind $kind")
    }
}
