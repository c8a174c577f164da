package app.media

import android.content.Context
import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Every emoji of the panel, grouped by category in table order. */
val allEmojis: List<EmojiItem> get() = EmojiData.ALL

/** Sprite sheets already decoded, by sheet index; the panel skips its spinner once sheet 0 is here. */
val emojiSheetCache: MutableMap<Int, Bitmap> = ConcurrentHashMap()

/** Decodes the sprite sheet off the main thread so the first panel frame does not wait for it. */
suspend fun preloadEmojiSheets(context: Context) {
    // applicationContext keeps the IO work from holding on to an Activity.
    val sheet = withContext(Dispatchers.IO) { EmojiSprites.loadSheet(context.applicationContext) }
    // A failed decode leaves the cache without sheet 0, so the panel still shows its spinner.
    if (sheet != null) emojiSheetCache[0] = sheet
}
