/*
 * Maps a float animatable's current value onto a visual effect chosen by a label fixed at
 * construction. Each label casts the untyped scope to a graphics layer scope, except label 4,
 * which needs a draw scope.
 */
package app.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope

class GraphicsLayerEffect(private val progress: Animatable<Float, AnimationVector1D>, private val stateLabel: Int) : (Any) -> Unit {

    override fun invoke(scope: Any) {
        when (stateLabel) {
            0 -> {
                val layer = scope as GraphicsLayerScope
                layer.alpha = progress.value
                // At progress 0 the layer is transparent and 12 dp low. At 1 it is opaque and in
                // place.
                layer.translationY = layer.density * 12 * (1f - progress.value)
            }
            1, 2 -> {
                val layer = scope as GraphicsLayerScope
                layer.scaleX = progress.value
                layer.scaleY = progress.value
            }
            3 -> (scope as GraphicsLayerScope).translationY = progress.value
            4 -> {
                // Progress up to 1000 gives alpha 0.5, 1500 gives 0.25, and 2000 or more gives 0.
                val alpha = (1f - progress.value / 2000f).coerceIn(0f, 0.5f)
                (scope as DrawScope).drawRect(color = Color.Black.copy(alpha = alpha))
            }
            else -> (scope as GraphicsLayerScope).translationY = progress.value
        }
    }
}
