/*
 * Draws an emoji's sprite-sheet cell scaled to fill a Compose DrawScope, through its native
 * canvas.
 */
package app.media

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas

/** Paints the emoji's sprite over the whole draw area. */
fun EmojiItem.draw(context: Context, scope: DrawScope, paint: Paint) {
    // Sizes are truncated to whole pixels: 47.8 becomes 47.
    val dest = Rect(0, 0, scope.size.width.toInt(), scope.size.height.toInt())
    EmojiSprites.draw(context, scope.drawContext.canvas.nativeCanvas, this, dest, paint)
}
