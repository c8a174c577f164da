package com.dranevio.messenger

import android.app.Application
import androidx.core.content.pm.PackageInfoCompat
import app.navigation.AppLogger
import app.navigation.ApplicationModule
import app.navigation.ImageLoaderProvider
import app.navigation.PruneMessagesTask
import app.navigation.SingletonComponent
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.dranevio.messenger.network.UpdateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The Hilt application: owns the singleton graph that activities and services reach through
 * [generatedComponent], and does the start-up work (installed version, message table trim, the
 * Coil image loader).
 */
class DranevioApplication : Application(), dagger.hilt.internal.GeneratedComponentManager<SingletonComponent>, ImageLoaderFactory {
    private val componentLock = Any()

    /**
     * Volatile, so the lock-free read below sees a component fully built by another thread.
     */
    @Volatile
    private var component: SingletonComponent? = null

    /** Start-up work that must not hold up the main thread. */
    val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Builds the graph on first use; every later call returns the same component. */
    override fun generatedComponent(): SingletonComponent {
        // Double-checked: once built, the lock is skipped; inside the lock the field is read
        // again, so two threads never build two graphs.
        component?.let { return it }
        synchronized(componentLock) {
            return component ?: SingletonComponent(ApplicationModule(this)).also { component = it }
        }
    }

    override fun onCreate() {
        // Fields are injected before super.onCreate and the start-up steps below.
        generatedComponent().injectDranevioApplication(this)
        super.onCreate()
        readInstalledVersion()
        // Trimming runs on the IO scope so launch is not delayed; SupervisorJob keeps one failed
        // job from cancelling the scope's other jobs.
        backgroundScope.launch { PruneMessagesTask(this@DranevioApplication).run() }
    }

    /** Tells UpdateChecker which version is installed, so it only offers newer ones. */
    private fun readInstalledVersion() {
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            // The long version code is narrowed to Int; a code above Int.MAX_VALUE loses its high
            // bits.
            UpdateChecker.installedVersionCode = PackageInfoCompat.getLongVersionCode(info).toInt()
            info.versionName?.let { UpdateChecker.installedVersionName = it }
        } catch (e: Exception) {
            // A failure is only logged, and UpdateChecker keeps whatever installed version values
            // it already had.
            AppLogger.warn("DranevioApp", "package info unavailable: ${e.message}")
        }
    }

    /** Coil's shared loader: a memory cache of a quarter of the app's memory and the on-disk image cache. */
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .memoryCache { ImageLoaderProvider(this, 0).invoke() as MemoryCache }
            .diskCache { ImageLoaderProvider(this, 1).invoke() as DiskCache }
            .build()
}
