package app.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

/**
 * The length in milliseconds of the audio or video at [url] (http(s), content, file or a plain
 * path); 0 when it cannot be read. Blocking: call it off the main thread.
 */
fun readMediaDuration(context: Context, url: String): Int {
    if (url.isBlank()) return 0
    val retriever = MediaMetadataRetriever()
    return try {
        when {
            // Remote URLs use the overload that takes request headers; none are sent.
            url.startsWith("http://") || url.startsWith("https://") -> retriever.setDataSource(url, HashMap())
            url.startsWith("content://") || url.startsWith("file://") -> retriever.setDataSource(context, Uri.parse(url))
            else -> retriever.setDataSource(url)
        }
        // A missing or non-numeric duration gives 0; anything above Int.MAX_VALUE is capped there.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            ?.coerceIn(0L, Int.MAX_VALUE.toLong())?.toInt() ?: 0
    } catch (e: Exception) {
        0
    } finally {
        // release may itself throw; runCatching keeps that from replacing the returned value.
        runCatching { retriever.release() }
    }
}
