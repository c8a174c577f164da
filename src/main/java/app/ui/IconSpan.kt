package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan
import app.media.EmojiItem
import app.media.EmojiSprites

/**
 * Draws one emoji from the app's emoji sprite sheet in place of its characters, as a square of
 * the line's font height (or [sizePx] when that is larger than zero).
 */
internal class IconSpan(private val context: Context, private val emoji: EmojiItem, private val sizePx: Int) : ReplacementSpan() {
    private fun side(paint: Paint): Int {
        val metrics = paint.fontMetricsInt
        val fontHeight = metrics.descent - metrics.ascent
        return if (sizePx > 0) maxOf(sizePx, fontHeight) else fontHeight
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) paint.getFontMetricsInt(fm)
        return side(paint)
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val side = side(paint)
        val centerY = (top + bottom) / 2
        val dest = Rect(x.toInt(), centerY - side / 2, x.toInt() + side, centerY - side / 2 + side)
        EmojiSprites.draw(context, canvas, emoji, dest, paint)
    }
}
