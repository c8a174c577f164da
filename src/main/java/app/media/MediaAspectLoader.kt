/*
 * Fills an aspect state for a media URL. A cached value is used when present. Otherwise the video
 * is read on the pool executor, and any non-null ratio is cached under the original, unresolved
 * URL.
 */
package app.media

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.DranevioServer
import app.navigation.ServiceHolder
import kotlinx.coroutines.withContext

internal suspend fun loadMediaAspect(url: String, aspectState: MutableState<Float?>, context: Context) {
    val cache = aspectCache
    if (cache.containsKey(url)) {
        aspectState.value = cache.get(url)
        return
    }
    val resolvedUrl = DranevioServer.resolveMediaUrl(url)

    val poolDispatcher = ServiceHolder.poolExecutor
    val aspect = withContext(poolDispatcher) {
        readVideoAspect(context, resolvedUrl)
    }
    if (aspect != null) cache[url] = aspect
    aspectState.value = aspect
}
