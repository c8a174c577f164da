/*
 * Samples thumbnail frames from a video with MediaMetadataRetriever. On API 27 and later it asks
 * for already scaled frames; on older versions it decodes full frames. Each bitmap is shrunk
 * further if needed and wrapped as an ImageBitmap, and the retriever is released in every case.
 */
package app.chat.ui2

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/**
 * Extracts eight evenly spaced frames of the video, scaled down to at most [maxSize] pixels on the longer side.
 * Frames that cannot be decoded are skipped; any failure yields an empty list.
 */
class VideoFrameExtractCoroutine(private val context: Context, private val uri: Uri, private val durationMs: Long, private val maxSize: Int) {
    suspend fun extract(scope: CoroutineScope): List<ImageBitmap> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            // getScaledFrameAtTime exists only from API 27, so older devices take the path below,
            // which decodes at full size and relies on the manual downscale alone.
            if (Build.VERSION.SDK_INT >= 27) {
                List(8) {
                    // Times are in microseconds. Index i from 0 to 7 maps to i/7 of the duration,
                    // so the first and last instants are both sampled; for 7000 ms, index 3 gives
                    // 3,000,000.
                    val frame = retriever.getScaledFrameAtTime(1000 * durationMs * it / 7, 2, maxSize, maxSize)
                    frame?.let { f ->
                        val w = f.width
                        val h = f.height
                        val longest = maxOf(w, h)
                        // For a 1920 by 1080 frame with maxSize 256, the ratio is 0.1333 and the
                        // result is 256 by 144. Each side is kept at 1 pixel or more.
                        val scaled = if (longest > maxSize) {
                            val ratio = maxSize.toFloat() / longest
                            val dw = (w * ratio).roundToInt().coerceAtLeast(1)
                            val dh = (h * ratio).roundToInt().coerceAtLeast(1)
                            // createScaledBitmap can return the same instance, so the source is
                            // recycled only when a new bitmap was made.
                            Bitmap.createScaledBitmap(f, dw, dh, true).also { s -> if (s !== f) f.recycle() }
                        } else {
                            f
                        }
                        scaled.asImageBitmap()
                    }
                }.filterNotNull()
            } else {
                List(8) {
                    retriever.getFrameAtTime(1000 * durationMs * it / 7, 2)?.let { f ->
                        val w = f.width
                        val h = f.height
                        val longest = maxOf(w, h)
                        val scaled = if (longest > maxSize) {
                            val ratio = maxSize.toFloat() / longest
                            val dw = (w * ratio).roundToInt().coerceAtLeast(1)
                            val dh = (h * ratio).roundToInt().coerceAtLeast(1)
                            Bitmap.createScaledBitmap(f, dw, dh, true).also { s -> if (s !== f) f.recycle() }
                        } else {
                            f
                        }
                        scaled.asImageBitmap()
                    }
                }.filterNotNull()
            }
        } catch (e: Throwable) {
            emptyList()
        } finally {
            // Release errors are swallowed so they never replace the list already being returned.
            runCatching { retriever.release() }
        }
    }
}
