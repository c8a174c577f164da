/*
 * Performs one of six actions chosen by kind on an untyped value using two floats: kinds 0 to 2
 * set alpha plus scale or translation on a GraphicsLayerScope, 3 computes an offset, and 4 and the
 * rest fill inspector info. Only kind 3 returns something other than Unit.
 */
package app.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.InspectorInfo
import kotlin.math.roundToInt

private class ModifierLambda(
    private val kind: Int,
    private val firstValue: Float,
    private val secondValue: Float,
) : (Any) -> Any {
    /**
     * The value must be the type its kind expects, or the cast throws.
     */
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> (value as GraphicsLayerScope).apply { alpha = firstValue; scaleX = secondValue }
            1 -> (value as GraphicsLayerScope).apply { alpha = firstValue; scaleY = secondValue }
            2 -> (value as GraphicsLayerScope).apply {
                alpha = firstValue
                translationX = secondValue
                translationY = secondValue
            }
            // x is the difference rounded and clamped at 0, so 10.6 and 3 give 8, while 3 and 10
            // give 0.
            3 -> return IntOffset(
                x = (firstValue - secondValue).roundToInt().coerceAtLeast(0),
                y = 0,
            )
            4 -> (value as InspectorInfo).apply {
                name = "offset"
                properties["x"] = firstValue.dp
                properties["y"] = secondValue.dp
            }
            else -> (value as InspectorInfo).apply {
                name = "padding"
                properties["horizontal"] = firstValue.dp
                properties["vertical"] = secondValue.dp
            }
        }
        return Unit
    }
}
