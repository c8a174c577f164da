/*
 * Draws one circle centered in the canvas in color at the given alpha; the radius is radiusScale
 * times half the shorter side, so 0.5 on a 100x60 canvas gives 15.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private class CircleCanvasLambda(
    private val alpha: Float,
    private val radiusScale: Float,
    private val color: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawCircle(
            color = color.copy(alpha = alpha),
            radius = drawScope.size.minDimension / 2f * radiusScale,
            center = Offset(drawScope.size.width / 2f, drawScope.size.height / 2f),
        )
    }
}
