/*
 * Each invocation casts p1 to the receiver its kind expects: DrawScope for 0 and 2,
 * GraphicsLayerScope for 1, 3, 4, 5, 6 and 8, Density for 7 and 9, and InspectorInfo otherwise. A
 * receiver of the wrong type throws ClassCastException at the cast. Kinds 7 and 9 return an
 * IntOffset, and every other kind draws or mutates the receiver and returns Unit.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import graphics.ColorUtils
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

// Several one-argument lambdas in one class: [kind] picks the body and
// [value] is the float each of them captured. Kind 0 tiles the canvas with
// a fixed motif every [value] dp, so the layout is the same on every draw.
internal class StyleBlockLambda(
    private val kind: Int,
    private val value: Float
) : Lambda<Any>(1),
    Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val receiver = p1 as DrawScope
                // The tile size is value converted from dp to pixels; for example, value 90 at
                // density 2 gives 180 px.
                val spacing = with(receiver) { Dp(value).toPx() }

                // Adding 2, with the inclusive loops below, overdraws past the edges so partial
                // tiles are never cut off. For example, a width of 1000 px with a 180 px spacing
                // gives cols 7 and draws 8 columns, the last starting at 1260 px.
                val cols = (receiver.size.width / spacing).toInt() + 2
                val rows = (receiver.size.height / spacing).toInt() + 2
                for (r in 0..rows) {
                    for (c in 0..cols) {
                        val ox = c * spacing
                        val oy = r * spacing
                        val heartColor = Color(0xFFFFB6CE).copy(alpha = 0.85f)
                        val yarnColor = Color(0xFFFF8FB1)
                        val pawColor = Color(0xFFFF7AA8)
                        // The motif is laid out in a 90-unit square; s maps those units onto the
                        // tile. At a 180 px spacing s is 2, so the first heart sits at (ox + 36,
                        // oy + 44).
                        val s = spacing / 90f
                        val heartCenter1 = Offset(ox + (18f * s), oy + (22f * s))
                        drawHeart(receiver, heartCenter1, 14f * s, heartColor)
                        val heartCenter2 = Offset(ox + (71f * s), oy + (64f * s))
                        drawHeart(receiver, heartCenter2, 14f * s, heartColor)
                        val dotCenter1 = Offset(ox + (45f * s), oy + (15f * s))
                        // Four small yarn-coloured dots of radius 2 motif units are scattered
                        // around the hearts.
                        receiver.drawCircle(color = yarnColor, radius = 2f * s, center = dotCenter1)
                        val dotCenter2 = Offset(ox + (12f * s), oy + (60f * s))
                        receiver.drawCircle(color = yarnColor, radius = 2f * s, center = dotCenter2)
                        val dotCenter3 = Offset(ox + (78f * s), oy + (30f * s))
                        receiver.drawCircle(color = yarnColor, radius = 2f * s, center = dotCenter3)
                        val dotCenter4 = Offset(ox + (35f * s), oy + (75f * s))
                        receiver.drawCircle(color = yarnColor, radius = 2f * s, center = dotCenter4)
                        val crossCenter1 = Offset(ox + (56f * s), oy + (38f * s))
                        // Two crosses use the paw colour at 55% alpha with a 1.5-unit size, so
                        // they stay fainter than the hearts.
                        drawCross(
                            receiver,
                            crossCenter1,
                            1.5f * s,
                            pawColor.copy(alpha = 0.55f)
                        )
                        val crossCenter2 = Offset(ox + (23f * s), oy + (40f * s))
                        drawCross(
                            receiver,
                            crossCenter2,
                            1.5f * s,
                            pawColor.copy(alpha = 0.55f)
                        )
                    }
                }
                return Unit
            }

            1 -> {
                val receiver = p1 as GraphicsLayerScope
                // Uniform scale: value 1 leaves the layer at its size and 0.5 halves it.
                receiver.scaleX = value
                receiver.scaleY = value
                return Unit
            }

            2 -> {
                val receiver = p1 as DrawScope
                val frac = value
                // A progress ring: zero or negative fractions draw nothing. Otherwise the arc
                // starts at the top (-90°) and sweeps clockwise, so frac 0.25 covers a quarter
                // turn. drawArc without a size fills the whole draw area.
                if (frac > 0f) {
                    val strokeWidth = with(receiver) { 2.dp.toPx() }
                    receiver.drawArc(
                        color = ColorUtils.base.copy(alpha = 0.82f),
                        startAngle = -90f,
                        sweepAngle = (frac * 360f),
                        useCenter = false,
                        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                    )
                }
                return Unit
            }

            3 -> {
                val receiver = p1 as GraphicsLayerScope
                // The value is used directly as the rotation in degrees around the layer's pivot.
                receiver.rotationZ = value
                return Unit
            }

            4 -> {
                val receiver = p1 as GraphicsLayerScope
                // Alpha and scale both rise linearly with value. Value 0 gives alpha 0.55 and
                // scale 0.9, value 0.5 gives 0.775 and 0.975, and value 1 gives alpha 1 and scale
                // 1.05.
                receiver.alpha = 0.55f + 0.45f * value
                val s = 0.9f + 0.15f * value
                receiver.scaleX = s
                receiver.scaleY = s
                return Unit
            }

            5 -> {
                val receiver = p1 as GraphicsLayerScope
                // Same uniform scaling as kind 1.
                receiver.scaleX = value
                receiver.scaleY = value
                return Unit
            }

            6 -> {
                val receiver = p1 as GraphicsLayerScope
                // Same uniform scaling as kind 1.
                receiver.scaleX = value
                receiver.scaleY = value
                return Unit
            }

            7 -> {
                val receiver = p1 as Density
                // A horizontal pixel offset: 12.6 rounds to 13, giving IntOffset(13, 0). The
                // Density receiver is not read.
                val offsetX = value.roundToInt()
                val offsetY = 0
                return IntOffset(offsetX, offsetY)
            }

            8 -> {
                val receiver = p1 as GraphicsLayerScope
                receiver.scaleX = value
                receiver.scaleY = value
                // Pins the scaling to the layer's centre, so it grows and shrinks evenly on all
                // sides.
                receiver.transformOrigin = TransformOrigin(0.5f, 0.5f)
                return Unit
            }

            9 -> {
                val receiver = p1 as Density
                val offsetX = 0
                val offsetY = value.roundToInt()
                return IntOffset(offsetY, offsetX)
            }

            else -> {
                // Any kind above 9, or below 0, lands here and labels the inspector entry as
                // padding with the value in dp.
                val receiver = p1 as InspectorInfo
                receiver.name = "padding"
                receiver.value = Dp(value)
                return Unit
            }
        }
    }
}
