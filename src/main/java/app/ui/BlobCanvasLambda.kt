/*
 * Draws a softly wavy blob centered in the canvas: each draw reads scale for the radius and phase
 * to rotate and ripple a ring of pointCount points, which are smoothed into a path and filled with
 * a fading radial gradient.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.cos
import kotlin.math.sin

private class BlobCanvasLambda(
    private val pointCount: Int,
    private val color: Color,
    private val scaleState: State<Float>,
    private val phaseState: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope): Unit = with(drawScope) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        val baseR = size.minDimension / 2f
        // Scale 0 gives 0.65 of half the shorter side and scale 1 gives 0.95, so a 200px-wide
        // square at scale 0.5 gets r = 100 * 0.8 = 80.
        val r = baseR * (0.65f + scaleState.value * 0.3f)
        val offset = phaseState.value

        val path = Path()
        val pts = ArrayList<Offset>(pointCount)
        for (i in 0 until pointCount) {
            // degrees to radians
            val theta = (offset + i * 360f / pointCount) * 0.017453292f
            val u = sin(theta * 3f + offset * 0.017453292f)
            // u lies in [-1, 1] with three ripples per turn, so each point stays between 0.86r and
            // r from the center.
            val perturb = r * (0.93f + 0.07f * u)
            val x = cx + perturb * cos(theta)
            val y = cy + perturb * sin(theta)
            pts.add(Offset(x, y))
        }
        path.moveTo(pts[0].x, pts[0].y)
        for (i in 0 until pointCount) {
            val p0 = pts[i]
            val p1 = pts[(i + 1) % pointCount]
            val mx = (p0.x + p1.x) / 2f
            val my = (p0.y + p1.y) / 2f
            // Each sample acts as a control point and the curve runs through midpoints between
            // neighbours, giving rounded corners; the modulo joins the last point back to the
            // first.
            path.quadraticTo(p0.x, p0.y, mx, my)
        }
        path.close()

        val brush = Brush.radialGradient(
            colors = listOf(color.copy(alpha = 0.75f), color.copy(alpha = 0.05f)),
            center = Offset(cx, cy),
            radius = r * 1.4f,
        )
        drawPath(path, brush)
    }
}
