/*
 * Builds a graphics-layer block that blends a layer between fixed start values and a dragged pose.
 * The alpha Animatable acts as progress p and drives scale, translation, alpha and, when a Rect is
 * given, rounded clipping. With the translationY flag false, the layer follows the scale state and
 * drag offset at full opacity.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import app.chat.ui.ComposeHelpers
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.runtime.State
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

class GraphicsLayerLambda(private val alphaAnimatable: Animatable<Float, AnimationVector1D>, private val scaleState: State<*>, private val rotationZ: ShapeHolder, private val translationX: Animatable<Float, AnimationVector1D>, private val translationY: Boolean, private val alpha: Float, private val scale: Float, private val rotation: Float, private val cameraDistance: Boolean, private val transformOrigin: Rect?) : Function1<GraphicsLayerScope, Unit> {
    override operator fun invoke(layer: GraphicsLayerScope) {
        // Progress p: at 0 the fixed start values dominate, and at 1 the drag-based values do.
        val saveState = (this.alphaAnimatable.value as Number).toFloat()
        val aspectRatio = (this.scaleState.value as Number).toFloat()
        val anchorX = this.rotationZ.dragOffset.value
        val anchorY = (anchorX as Offset)
        val translationXValue = (this.translationX.value as Number).toFloat()

        var finalScale: Float
        if (this.translationY) {
            finalScale = ComposeHelpers.lerp(aspectRatio, this.alpha, saveState, this.alpha)
        } else {
            finalScale = aspectRatio
        }
        layer.scaleX = finalScale
        layer.scaleY = finalScale

        val translationOffset = if (this.translationY) {
            // x = p*drag.x + (1-p)*scale; with p 0.25, drag.x 100 and scale 40 that gives 25 + 30
            // = 55.
            val lerpOffset = (1.0f - saveState) * this.scale
            val r7 = anchorY.x
            r7 * saveState + lerpOffset
        } else {
            anchorY.x
        }
        layer.translationX = translationOffset

        val translationYValue = if (this.translationY) {
            // The translationX Animatable's value is added to drag.y before blending, and the
            // rotation field serves as the start y.
            val lerpY = (1.0f - saveState) * this.rotation
            val r2 = anchorY.y
            (r2 + translationXValue) * saveState + lerpY
        } else {
            anchorY.y
        }
        layer.translationY = translationYValue

        val alpha = if (this.translationY) {
            if (this.cameraDistance) {
                if (this.transformOrigin == null) {
                    // For |tx| 210 the distance is 0.5, giving alpha 0.5 at p 1; for 315 or more
                    // it caps at 0.75, leaving 0.25 times p.
                    val clampedDistance = (Math.abs(translationXValue) / 420.0f).coerceIn(0.0f, 0.75f)
                    val minAlpha = (1.0f - clampedDistance).coerceIn(0.25f, 1.0f)
                    minAlpha * saveState
                } else {
                    1.0f
                }
            } else {
                0.0f
            }
        } else {
            1.0f
        }
        layer.alpha = alpha

        if (this.transformOrigin != null) {
            layer.clip = true
            // The corner radius shrinks from 14 dp at p 0 to 0 at p 1.
            val shape = RoundedCornerShape(Dp(14.0f * (1.0f - saveState)))
            layer.shape = shape
        }
    }
}
