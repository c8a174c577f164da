/*
 * Places rows produced by FlowRowMeasurePolicy, putting each row at its stored vertical offset and
 * pushing it toward the end edge of the layout width.
 */
package app.ui.lambdas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.dp

class FlowRowMeasureBlock(
    val rows: ArrayList<List<Placeable>>,
    val measureScope: MeasureScope,
    val spacing: Float,
    val layoutWidth: Int,
    val positions: ArrayList<Int>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(p1: Placeable.PlacementScope) {
        for (rowIdx in 0 until rows.size) {
            val row = rows[rowIdx]
            val rowSize = row.size
            val spacings = IntArray(rowSize)
            for (i in 0 until rowSize) {
                // Spacing is folded into every item's size except the last, so arrange leaves gaps
                // only between items. Example: widths 40 and 40, an 8px gap and width 100 give
                // sizes 48 and 40, and in left-to-right layout x positions 12 and 60.
                spacings[i] = row[i].width + if (i < row.lastIndex) with(measureScope) { spacing.dp.roundToPx() } else 0
            }
            val crossAxis = IntArray(rowSize)
            with(Arrangement.End) {
                measureScope.arrange(layoutWidth, spacings, measureScope.layoutDirection, crossAxis)
            }
            for (i in 0 until row.size) {
                // place uses absolute x, and the end alignment already accounts for layout
                // direction.
                with(p1) { row[i].place(crossAxis[i], positions[rowIdx]) }
            }
        }
    }
}
