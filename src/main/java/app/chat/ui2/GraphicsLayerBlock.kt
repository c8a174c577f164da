/*
 * Graphics-layer block that applies one uniform scale, a translation, and full or zero opacity.
 */
package app.chat.ui2

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerBlock(
    private val scale: Float,
    private val translationX: Float,
    private val translationY: Float,
    private val visible: Boolean
) : Function1<GraphicsLayerScope, Unit> {

    override fun invoke(gl: GraphicsLayerScope) {
        gl.scaleX = scale
        gl.scaleY = scale
        gl.translationX = translationX
        gl.translationY = translationY
        // A hidden layer keeps its scale and translation and is only made transparent.
        gl.alpha = if (visible) 1f else 0f
    }
}
