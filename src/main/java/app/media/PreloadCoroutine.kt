package app.media

import android.content.Context
import android.graphics.Bitmap
import app.navigation.ServiceHolder
import com.google.crypto.tink.shaded.protobuf.o0_2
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
        val imageLoader = w4.a_2.a(context)
        val coilKey = F4.b_2(memoryCacheKey)
        val mc = (imageLoader as w4.m_2).b.value as F4.d_2?
        if (mc != null) {
            val inMem = mc.a.d(coilKey) ?: mc.b.d(coilKey)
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
                MessageHandlers(imageLoader, url, width, height)
            }
        } catch (t: Throwable) {
            BitmapCache.pendingKeys.remove(pt)
            return
        }

        try {
            if (bm != null) {
                val cache = (imageLoader as w4.m_2).b.value as F4.d_2?
                if (cache != null) {
                    val extras = o0_2.J(coilKey.P)
                    val key = F4.b_2(coilKey.O, extras)
                    cache.a.E(
                        key,
                        bm,
                        o0_2.J(emptyMap<String, String>())
                    )
                }
            }
        } catch (t: Throwable) {
        }
        BitmapCache.pendingKeys.remove(pt)
    }
}
