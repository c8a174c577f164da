/*
 * Supports warming Coil's memory cache from disk through a composable that launches a preload. It
 * also decodes files downsampled by a power of two.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import app.image.BitmapUtils
import java.util.concurrent.ConcurrentHashMap

internal object BitmapCache {
    // Keys of preloads that are running, so the same image is not loaded twice at once
    val pendingKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    @Composable
    fun WarmCoilCacheFromDisk(
        url: String,
        memoryCacheKey: String,
        width: Int = 0,
        height: Int = 0
    ) {
        val context = LocalContext.current.applicationContext
        // The effect restarts, cancelling the running one, whenever any of the four keys changes.
        LaunchedEffect(url, memoryCacheKey, width, height) {
            PreloadCoroutine(context, memoryCacheKey, url, width, height).load()
        }
    }

    internal fun decodeSampledBitmap(
        width: Int,
        height: Int,
        path: String
    ): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        val srcW = bounds.outWidth
        val srcH = bounds.outHeight
        // A first, bounds-only pass reads the size; an unreadable file yields null here.
        if (srcW <= 0 || srcH <= 0) return null

        val opts = BitmapFactory.Options()
        var sampleSize = 1
        if (width > 0 && height > 0) {
            var halfW = srcW / 2
            var halfH = srcH / 2
            // Example: a 4000x3000 source with a 1000x750 target halves to 2000x1500 (sample 2)
            // and then to 1000x750 (sample 4). The next halving fails, so the image decodes at
            // 1000x750. A zero or negative target keeps sample 1.
            while (halfW >= width && halfH >= height) {
                sampleSize *= 2
                halfW /= 2
                halfH /= 2
            }
        }
        opts.inSampleSize = sampleSize

        val decoded: Bitmap? = BitmapFactory.decodeFile(path, opts)
        return if (decoded != null) {
            BitmapUtils.adjustForFile(decoded, path)
        } else {
            null
        }
    }
}
