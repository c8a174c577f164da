/*
 * Places the text shifted along the axis chosen by mode. Before placing, it passes the node,
 * measure scope, offset, the placeable's size along that axis, bounds.P and the layout direction
 * to F0. The shift is the negated value of X.a.j(), so a j() of 40 places the text at -40.
 */
package app.dispatch

import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode

/**
 * Placement block that places [textLayout] shifted by the field's scroll position, along x when [mode]
 * is 0 and along y otherwise.
 */
class LayoutUpdater(
    val field: TextFieldCoreModifierNode,
    val coordinates: androidx.compose.ui.layout.MeasureScope,
    val offset: Int,
    val textLayout: androidx.compose.ui.layout.Placeable,
    val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Mode 0 passes the placeable's O to F0 and shifts along x; any other mode passes P and
        // shifts along y.
        if (mode == 0) {
            val placementScope = p1 as androidx.compose.ui.layout.Placeable.PlacementScope
            val width = textLayout.O
            val bounds = field.T.b()
            val layoutDirection = coordinates.layoutDirection
            TextFieldCoreModifierNode.F0(field, coordinates, offset, width, bounds.P, layoutDirection)
            androidx.compose.ui.layout.Placeable.PlacementScope.g(placementScope, textLayout, -field.X.a.j(), 0)
        } else {
            val placementScope = p1 as androidx.compose.ui.layout.Placeable.PlacementScope
            val height = textLayout.P
            val bounds = field.T.b()
            val layoutDirection = coordinates.layoutDirection
            TextFieldCoreModifierNode.F0(field, coordinates, offset, height, bounds.P, layoutDirection)
            androidx.compose.ui.layout.Placeable.PlacementScope.g(placementScope, textLayout, 0, -field.X.a.j())
        }
    }
}
