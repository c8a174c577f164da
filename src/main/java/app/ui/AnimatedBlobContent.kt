/*
 * Draws a BreathingBlob inside a fixed 140 dp box whose graphics layer comes from a
 * StyleBlockLambda, using the blob colour at 38% opacity.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

class AnimatedBlobContent(private val blobSize: Float, private val blobOffset: Float, private val blobColor: Color) {
    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        val colorAlpha = blobColor.copy(alpha = 0.38f)
        // Keyed on blobOffset, so the layer block is rebuilt only when the offset changes, not on
        // every recomposition.
        val layerBlock = remember(blobOffset) { StyleBlockLambda(3, blobOffset) }
        val modifier =
            Modifier.size(140.dp).graphicsLayer(layerBlock)
        BreathingBlob(blobSize, colorAlpha, modifier)
    }
}
