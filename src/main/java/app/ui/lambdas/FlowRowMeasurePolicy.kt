/*
 * Measures children for a wrapping row layout. Each child is measured with the incoming
 * constraints and added to the open row while it fits; when the next child would overflow
 * maxWidth, the row is closed through finishFlowLine. Rows, their heights and their vertical
 * offsets build up in lists that FlowRowMeasureBlock later uses to place the children, with
 * horizontal spacing between items and vertical spacing between rows.
 */
package app.ui.lambdas

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref.IntRef

class FlowRowMeasurePolicy(
    val horizontalSpacing: Float,
    val verticalSpacing: Float
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val sequences = ArrayList<List<Placeable>>()
        val sizes = ArrayList<Int>()
        val positions = ArrayList<Int>()
        // Here maxWidth tracks the widest row, currentX the total height, currentY the children of
        // the open row, and currentWidth and currentHeight that row's size.
        var maxWidth = IntRef()
        var currentX = IntRef()
        var currentY = ArrayList<Placeable>()
        var currentWidth = IntRef()
        var currentHeight = IntRef()
        for (i in 0 until measurables.size) {
            val placeable = measurables[i].measure(constraints)
            val placeableWidth = placeable.width
            val placeableHeight = placeable.height
            val horizontalSpacingValue = horizontalSpacing
            // A child never breaks an empty row, so a child wider than maxWidth still gets a row
            // of its own. Example: maxWidth 100, an 8px gap and widths 40, 40, 40: the second
            // child fits at 88, but the third would need 136 and starts a new row.
            if (currentY.isNotEmpty() && currentWidth.element + placeableWidth + horizontalSpacingValue.dp.roundToPx() > constraints.maxWidth) {
                Companion.finishFlowLine(sequences, currentX, this, verticalSpacing, currentY, sizes, currentHeight, positions, maxWidth, currentWidth)
            }
            if (currentY.isNotEmpty()) {
                // Adds the gap before every child except the first in a row.
                currentWidth.element += horizontalSpacingValue.dp.roundToPx()
            }
            currentY.add(placeable)
            currentWidth.element += placeableWidth
            currentHeight.element = maxOf(currentHeight.element, placeableHeight)
        }
        if (currentY.isNotEmpty()) {
            Companion.finishFlowLine(sequences, currentX, this, verticalSpacing, currentY, sizes, currentHeight, positions, maxWidth, currentWidth)
        }
        // With no children there are no rows, and the size equals the minimum constraints.
        val layoutWidth = maxOf(maxWidth.element, constraints.minWidth)
        val layoutHeight = maxOf(currentX.element, constraints.minHeight)
        return layout(layoutWidth, layoutHeight, emptyMap(), FlowRowMeasureBlock(sequences, this, horizontalSpacing, layoutWidth, positions))
    }

    companion object {
        // Closes the current row: stores it first, records its size and offset, then resets the counters
        @JvmStatic
        fun finishFlowLine(
            rows: ArrayList<List<Placeable>>,
            maxX: IntRef,
            measureScope: MeasureScope,
            spacing: Float,
            currentRow: ArrayList<Placeable>,
            sizes: ArrayList<Int>,
            currentWidth: IntRef,
            positions: ArrayList<Int>,
            currentX: IntRef,
            currentY: IntRef
        ) {
            // As measure passes them, maxX is the running total height, currentWidth the closed
            // row's height, currentX the widest row so far and currentY the row's width. Spacing
            // goes only before rows after the first, so offsets run 0, h0+s, h0+s+h1+s.
            if (rows.isNotEmpty()) {
                maxX.element += with(measureScope) { spacing.dp.roundToPx() }
            }
            // Copies the row because currentRow is cleared and reused for the next row.
            rows.add(currentRow.toList())
            sizes.add(currentWidth.element)
            positions.add(maxX.element)
            maxX.element += currentWidth.element
            currentX.element = maxOf(currentX.element, currentY.element)
            currentRow.clear()
            currentY.element = 0
            currentWidth.element = 0
        }
    }
}
