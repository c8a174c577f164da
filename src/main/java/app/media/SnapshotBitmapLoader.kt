/*
 * Decodes a downsampled bitmap from Coil's disk cache entry for a key. It returns null when there
 * is no disk cache, no entry, or opening the entry throws.
 */
package app.media

import android.graphics.Bitmap
import coil.ImageLoader

internal suspend fun loadSnapshotBitmap(
    imageLoader: ImageLoader,
    cacheKey: String,
    maxWidth: Int,
    maxHeight: Int
): Bitmap? {
    val snapshot = runCatching {
        imageLoader.diskCache?.openSnapshot(cacheKey)
    }.getOrNull() ?: return null
    return try {
        val path = snapshot.data.toFile().absolutePath
        BitmapCache.decodeSampledBitmap(
            maxWidth,
            maxHeight,
            path
        )
    } finally {
        // The snapshot is closed even when decoding throws, which releases the cache entry.
        snapshot.close()
    }
}
