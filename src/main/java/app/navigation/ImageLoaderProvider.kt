/*
 * Builds one of two image caches on demand and returns it as Any, so each caller must cast the
 * result to DiskCache or MemoryCache according to the variant it holds.
 */
package app.navigation

import android.content.Context
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.dranevio.messenger.DranevioApplication
import okio.FileSystem
import okio.Path.Companion.toOkioPath

class ImageLoaderProvider(private val application: DranevioApplication, private val variant: Int) : () -> Any {
    // Variant 0 builds from the application context with a 0.25 size share; other variants build the on-disk image cache.
    override fun invoke(): Any {
        val context: Context = this.application
        if (this.variant != 0) {
            val builder = DiskCache.Builder()
            val cacheDir = context.cacheDir.resolve("coil_image_cache")
            val fileSystem = FileSystem.SYSTEM
            builder.directory(cacheDir.toOkioPath())
            // The later byte limit takes over from this percentage, which leaves a fixed cap of
            // 512 MiB (536870912 = 512 × 1024 × 1024).
            builder.maxSizePercent(0.0)
            builder.maxSizeBytes(536870912L)
            return builder.build()
        }
        val storeBuilder = MemoryCache.Builder(context)
        // Limits the in-memory cache to a quarter of the memory share Coil computes for the app.
        storeBuilder.maxSizePercent(0.25)
        return storeBuilder.build()
    }
}
