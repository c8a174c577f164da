/*
 * Keeps one process-wide map from URL to width/height aspect ratio, and turns a ratio into a
 * display size. cacheAspect and loadMediaAspect write the map, while getCachedAspect and
 * rememberVideoAspect read it. rememberVideoAspect first shows any cached ratio, then starts
 * loadMediaAspect to fill or refresh its state. fitDimensions uses that ratio, or 1.5 when it is
 * still null.
 */
package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import java.util.concurrent.ConcurrentHashMap

/**
 * Aspect ratio cache.
 *
 * Caches width/height aspect ratios per URL.
 */
val aspectCache = ConcurrentHashMap<String, Float>()

fun cacheAspect(url: String, aspect: Float) {
    // Only a finite, positive ratio is stored, so NaN, infinity, zero or a negative value is
    // dropped and leaves any earlier entry in place.
    if (aspect.isFinite() && aspect > 0f) {
        aspectCache[url] = aspect
    }
}

fun getCachedAspect(url: String): Float? = aspectCache[url]

/**
 * Fits a box of the given aspect (1.5 when unknown) into the bounds,
 * keeping each side at least 140dp.
 */
fun fitDimensions(aspect: Float?, maxWidth: Dp, maxHeight: Dp): DpSize {
    val minWidth = 140.dp
    val minHeight = 140.dp
    val effectiveAspect = aspect ?: (3f / 2f)
    // Landscape fills the width: with aspect 2 and maxWidth 300dp, the height is 150dp. Portrait
    // starts from the height: with aspect 0.5 and maxHeight 400dp, the width is 200dp and the
    // height is 400dp.
    return if (effectiveAspect >= 1f) {
        DpSize(maxWidth, (maxWidth / effectiveAspect).coerceIn(minHeight, maxHeight))
    } else {
        val width = (maxHeight * effectiveAspect).coerceIn(minWidth, maxWidth)
        DpSize(width, (width / effectiveAspect).coerceIn(minHeight, maxHeight))
    }
}

@Composable
fun rememberVideoAspect(url: String): State<Float?> {
    val context = LocalContext.current
    // The state is keyed on url, so a new URL gets fresh state seeded from the cache, and a cached
    // ratio is shown without waiting for the load.
    val aspectState = remember(url) { mutableStateOf<Float?>(aspectCache[url]) }

    // The effect restarts when url changes, which cancels any load still running for the old URL.
    LaunchedEffect(url) {
        loadMediaAspect(url, aspectState, context)
    }
    return aspectState
}
