/*
 * Draws one emoji on a full-size Compose canvas, shifted down by size dp, reusing a single
 * anti-aliased, bitmap-filtering Paint across recompositions.
 */
package app.media

import android.content.Context
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp

class EmojiCanvasLambda(
    private val size: Float,
    private val context: Context,
    private val emoji: EmojiItem,
) {
    @Composable
    fun Content(text: String) {
        val paint = remember {
            Paint().apply {
                isFilterBitmap = true
                isAntiAlias = true
            }
        }
        Canvas(
            Modifier.fillMaxSize(),
        ) { translate(top = this@EmojiCanvasLambda.size.dp.toPx()) { emoji.draw(context, this, paint) } }
    }
}
