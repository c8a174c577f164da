/*
 * Looks up each media URL's duration once and exposes it to Compose as State. Results go into a
 * shared map, so a later caller for the same URL gets the value at once. Both public wrappers use
 * the same lookup.
 */
package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.navigation.ServiceHolder
import kotlinx.coroutines.withContext

/** Durations already looked up, keyed by media URL. */
val durationCache = LinkedHashMap<String, Int>()

@Composable
private fun rememberMediaDuration(url: String): State<Int> {
    val context = LocalContext.current
    // Seeds the state from the map, so a cached URL shows its duration on the first frame.
    // Otherwise it shows 0 until the lookup finishes.
    val duration = remember(url) { mutableStateOf(durationCache[url] ?: 0) }
    LaunchedEffect(url) {
        if (durationCache.containsKey(url)) {
            duration.value = durationCache[url] ?: 0
            return@LaunchedEffect
        }
        // The read runs on the IO dispatcher. The map write and the state update happen after
        // withContext returns, back in the effect's own context.
        val result = withContext(kotlinx.coroutines.Dispatchers.IO) { readMediaDuration(context, url) }
        durationCache[url] = result
        duration.value = result
    }
    return duration
}

@Composable
fun rememberVideoDuration(url: String): State<Int> = rememberMediaDuration(url)

@Composable
fun rememberVoiceDuration(url: String): State<Int> = rememberMediaDuration(url)
