package app.media

import android.content.Context
import android.graphics.Bitmap
import app.navigation.ServiceHolder
import kotlinx.coroutines.withContext

internal class PreloadCoroutine(
    private val context: Context,
    private val memoryCacheKey: String,
    private val url: String,
    private val width: Int,
    private val height: Int
) {
    // Puts the bitmap loaded off the main thread into the memory cache unless it is cached already
    suspend fun load() {
        val imageLoader = coil.Coil.imageLoader(context)
        val coilKey = coil.memory.MemoryCache.Key(memoryCacheKey)
        val mc = imageLoader.memoryCache
        if (mc != null) {
            val inMem = mc[coilKey]
            if (inMem != null) {
                return
            }
        }
        // The pending key covers url, cache key and size, so the same image at another size loads
        // separately.
        val pt = "$url|$memoryCacheKey|$width|$height"
        // If add returns false, a load for this exact key is already running, so this call returns
        // without loading again.
        if (!BitmapCache.pendingKeys.add(pt)) {
            return
        }
        var bm: Bitmap? = null
        try {
            bm = withContext(ServiceHolder.poolExecutor) {
                // The callers store the file under the same key for disk and memory, so the disk
                // snapshot is looked up by that key.
                loadSnapshotBitmap(imageLoader, memoryCacheKey, width, height)
            }
        } catch (t: Throwable) {
            BitmapCache.pendingKeys.remove(pt)
            return
        }

        try {
            if (bm != null) {
                val cache = imageLoader.memoryCache
                if (cache != null) {
                    val extras = coilKey.extras
                    val key = coil.memory.MemoryCache.Key(coilKey.key, extras)
                    cache.set(
                        key,
                        coil.memory.MemoryCache.Value(bm, emptyMap<String, Any>())
                    )
                }
            }
        } catch (t: Throwable) {
        }
        BitmapCache.pendingKeys.remove(pt)
    }
}
