package app.chat.ui2

import animation.Animator
import app.chat.ui.ComposeHelpers
import geometry.Bounds
import geometry.Point
import graphics.LayerScope
import runtime.State
import shapes.RoundedShapes

/**
 * Reads all animated values once per layer update so every property below uses the same frame's
 * progress.
 */
class GraphicsLayerLambda(private val alphaAnimatable: Animator, private val scaleState: State, private val rotationZ: ShapeHolder, private val translationX: Animator, private val translationY: Boolean, private val alpha: Float, private val scale: Float, private val rotation: Float, private val cameraDistance: Boolean, private val transformOrigin: Bounds?) : Function1<LayerScope, Unit> {
    override operator fun invoke(layer: LayerScope) {
        val saveState = (this.alphaAnimatable.currentValue() as Number).toFloat()
        val aspectRatio = (this.scaleState.value as Number).toFloat()
        val anchorX = this.rotationZ.dragOffset.value
        val anchorY = (anchorX as Point).packed
        val translationXValue = (this.translationX.currentValue() as Number).toFloat()

        var finalScale: Float
        if (this.translationY) {
            // When translationY is set, scale moves from alpha toward aspectRatio as progress runs
            // from 0 to 1.
            finalScale = ComposeHelpers.lerp(aspectRatio, this.alpha, saveState, this.alpha)
        } else {
            finalScale = aspectRatio
        }
        layer.setScaleX(finalScale)
        layer.setScaleY(finalScale)

        val translationOffset = if (this.translationY) {
            // At progress 0 the offset equals scale; at progress 1 it is the anchor x alone.
            val lerpOffset = (1.0f - saveState) * this.scale
            val r7 = Point.x(anchorY)
            r7 * saveState + lerpOffset
        } else {
            Point.x(anchorY)
        }
        layer.setTranslationX(translationOffset)

        val translationYValue = if (this.translationY) {
            val lerpY = (1.0f - saveState) * this.rotation
            val r2 = Point.y(anchorY)
            (r2 + translationXValue) * saveState + lerpY
        } else {
            Point.y(anchorY)
        }
        layer.setTranslationY(translationYValue)

        val alpha = if (this.translationY) {
            if (this.cameraDistance) {
                if (this.transformOrigin == null) {
                    // Example: a 210 px drag gives distance 0.5 and alpha 0.5 times progress;
                    // drags past 315 px stay at 0.25.
                    val clampedDistance = (Math.abs(translationXValue) / 420.0f).coerceIn(0.0f, 0.75f)
                    val minAlpha = (1.0f - clampedDistance).coerceIn(0.25f, 1.0f)
                    minAlpha * saveState
                } else {
                    1.0f
                }
            } else {
                // With cameraDistance false the layer is hidden whenever translationY is set.
                0.0f
            }
        } else {
            1.0f
        }
        layer.setAlpha(alpha)

        if (this.transformOrigin != null) {
            layer.setClip(true)
            // Corner radius shrinks from 14 at progress 0 to square corners at progress 1.
            val shape = RoundedShapes.rounded(14.0f * (1.0f - saveState))
            layer.setShape(shape)
        }
    }
}
