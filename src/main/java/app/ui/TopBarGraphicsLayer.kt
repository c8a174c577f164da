/*
 * Maps a collapse progress state onto layer scale and vertical offset, takes opacity from a
 * separate state, and scales around a fixed transform origin.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

// Scales, fades and slides the top bar along with its collapse progress.
class TopBarGraphicsLayer(
    val maxTranslationY: Float,
    val originX: Float,
    val originY: Float,
    val collapseState: State<Float>,
    val alphaState: State<Float>,
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(scope: GraphicsLayerScope) {
        val collapseState = this.collapseState
        // Progress 0 gives scale 0.96 and progress 1 gives 1.0, on both axes.
        scope.scaleX = collapseState.value * 0.04f + 0.96f
        scope.scaleY = collapseState.value * 0.04f + 0.96f
        scope.alpha = this.alphaState.value
        // Offset falls linearly from maxTranslationY at progress 0 to zero at 1.
        scope.translationY = (1f - collapseState.value) * this.maxTranslationY
        scope.transformOrigin = TransformOrigin(this.originX, this.originY)
    }
}
