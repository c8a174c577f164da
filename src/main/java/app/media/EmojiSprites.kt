/*
 * Draws emojis by copying their cell out of one sprite sheet bitmap loaded from assets. loadSheet
 * decodes the sheet once and keeps it in a memory-sized LRU cache under key 0. A failed load is
 * remembered, so later calls return null without retrying. draw relies on loadSheet and does
 * nothing if the sheet or the destination is missing.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.LruCache
import app.navigation.AppLogger

object EmojiSprites {

    /**
     * The capacity is a quarter of the maximum heap in KB. sizeOf also counts in KB, so the units
     * match.
     */
    private val cache = object : LruCache<Int, Bitmap>(
        (Runtime.getRuntime().maxMemory() / 1024 / 4).toInt()
    ) {
        override fun sizeOf(key: Int, value: Bitmap): Int = value.byteCount / 1024
    }

    /**
     * Only key 0 is ever added, and it is never removed.
     */
    private val failedIndexes = mutableSetOf<Int>()

    fun draw(context: Context, canvas: Canvas, emoji: EmojiItem, dest: Rect?, paint: Paint) {
        val bmp = loadSheet(context) ?: return

        // These flags are set on the caller's paint and stay set after the call.
        paint.isFilterBitmap = true
        paint.isAntiAlias = true

        // Sheet cells are 66 px wide with a 1 px border on each side.
        val srcX = emoji.col * 66
        val srcY = emoji.row * 66
        // For col 2, row 1: srcX is 132 and srcY is 66, so the source rect runs from 133,67 to
        // 197,131, a 64 px square.
        val src = Rect(
            srcX + 1,
            srcY + 1,
            srcX + 65,
            srcY + 65
        )

        // A null dest returns here, after the paint flags have already been changed.
        canvas.drawBitmap(bmp, src, dest ?: return, paint)
    }

    fun loadSheet(context: Context): Bitmap? {
        cache.get(0)?.let { return it }
        if (0 in failedIndexes) return null
        return try {
            context.assets.open("emoji_sheet_0.png").use { stream ->
                val opts = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                // A null decode result is handled like an exception: the sheet is marked failed
                // and null is returned.
                BitmapFactory.decodeStream(stream, null, opts)?.also {
                    cache.put(0, it)
                } ?: run {
                    failedIndexes.add(0)
                    null
                }
            }
        } catch (e: Exception) {
            AppLogger.error("DranevioMedia", "Failed to load sprite 0", e)
            failedIndexes.add(0)
            null
        }
    }
}
