/*
 * Turns a pixel position into a horizontal offset, rounded and capped so an item of itemWidth ends
 * inside containerWidth; y is always 0.
 */
package app.chat.ui2

import kotlin.math.roundToInt
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Lambda

class PopupOffsetLambda(
    private val offsetPx: Float,
    private val containerWidth: Float,
    private val itemWidth: Float,
) : Lambda<IntOffset>(1), Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        val itemOffset =
            offsetPx.roundToInt()
        // With a container of 400 and an item of 24 the cap is 376, so 390.4 becomes 376. An item
        // wider than its container gives a cap of 0. Negative offsets pass through unchanged.
        val maxOffset =
            (containerWidth - itemWidth).roundToInt()
                .coerceAtLeast(0)
        val x = itemOffset.coerceAtMost(maxOffset)
        return IntOffset(x, 0)
    }
}
