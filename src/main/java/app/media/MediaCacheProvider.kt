/*
 * Builds ExoPlayer instances whose media is read through one disk cache shared by the whole
 * process, and provides spring and tween animation specs. Each player gets its own data source
 * factories, but all of them use the SimpleCache held in the companion, which is created on first
 * use.
 */
package app.media

import android.content.Context
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import java.io.File

class MediaCacheProvider {

    fun buildMediaPlayer(context: Context): androidx.media3.exoplayer.ExoPlayer {
        val builder = androidx.media3.exoplayer.ExoPlayer.Builder(context)
        val appContext = context.applicationContext
        val upstream = androidx.media3.datasource.DefaultDataSource.Factory(appContext, androidx.media3.datasource.DefaultHttpDataSource.Factory())
        val factory = androidx.media3.datasource.cache.CacheDataSource.Factory()
        // Cached data is read back from files; other requests go through the upstream factory set
        // below.
        factory.setCacheReadDataSourceFactory(androidx.media3.datasource.FileDataSource.Factory())
        // Double-checked creation: the volatile field is read without a lock and then again inside
        // it, so only one thread creates the cache. SimpleCache allows a single instance per
        // folder, which is why it is kept and reused.
        var shared = cache
        if (shared == null) {
            synchronized(this) {
                shared = cache
                if (shared == null) {
                    shared = androidx.media3.datasource.cache.SimpleCache(
                        File(appContext.cacheDir, "media_video_cache"),
                        androidx.media3.datasource.cache.NoOpCacheEvictor(),
                        androidx.media3.database.StandaloneDatabaseProvider(appContext.applicationContext),
                    )
                    cache = shared
                }
            }
        }
        factory.setCache(shared!!)
        factory.setUpstreamDataSourceFactory(upstream)
        factory.setFlags(2)
        val mediaSourceFactory = androidx.media3.exoplayer.source.DefaultMediaSourceFactory(factory, androidx.media3.extractor.DefaultExtractorsFactory())
        builder.setMediaSourceFactory(mediaSourceFactory)
        return builder.build()
    }

    companion object {
        @Volatile
        var cache: androidx.media3.datasource.cache.SimpleCache? = null

        val instance = MediaCacheProvider()

        // Bit 0 of the mask selects the default damping ratio.
        fun <T> createSpringSpec(easing: Int, damping: Float): SpringSpec<T> {
            // Example: easing 3 has bit 0 set and gives damping 0.45; easing 2 uses the damping
            // argument.
            return spring(dampingRatio = if ((easing and 1) != 0) 0.45f else damping, stiffness = 400.0f)
        }

        fun <T> createFastTween(): TweenSpec<T> {
            return tween(durationMillis = 200, easing = MediaEasing.primary)
        }

        fun <T> createSlowTween(): TweenSpec<T> {
            return tween(durationMillis = 160, easing = MediaEasing.secondary)
        }
    }
}
