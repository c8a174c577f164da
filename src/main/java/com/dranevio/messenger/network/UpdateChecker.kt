/*
 * Every member is called directly on the shared object, and its results reach the UI through two
 * Compose states. check() moves the release state from Checking to one of Available, UpToDate or
 * Error. download() then drives the download state from Downloading to Ready or Error and returns
 * the cached file. installDownloadedApk() passes that file on as a content URI. The Play helpers
 * let the caller send store installs to the store page instead.
 */
package com.dranevio.messenger.network

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The app's own updater: asks the server for the newest release, compares it with the installed
 * version, downloads the APK and hands it to the package installer. Play installs update through
 * the store instead.
 */
object UpdateChecker {
    /**
     * Each of these except Idle and Checking is the result check() publishes and returns; Idle is
     * never set again after start.
     */
    sealed class State {
        object Idle : State()
        object Checking : State()
        data class Available(val info: UpdateInfo) : State()
        object UpToDate : State()
        data class Error(val message: String) : State()
    }

    sealed class DownloadState {
        object Idle : DownloadState()
        data class Downloading(val progress: Float) : DownloadState()
        data class Ready(val file: File) : DownloadState()
        data class Error(val message: String) : DownloadState()
    }

    private const val PLAY_STORE = "com.android.vending"

    private val _state = mutableStateOf<State>(State.Idle)
    val state: androidx.compose.runtime.State<State> = _state

    private val _downloadState = mutableStateOf<DownloadState>(DownloadState.Idle)
    val downloadState: androidx.compose.runtime.State<DownloadState> = _downloadState

    /** The installed version; set from the package info when the app starts. */
    @Volatile
    var installedVersionCode: Int = 0
    @Volatile
    var installedVersionName: String = "0"

    fun currentVersionName(): String = installedVersionName

    /** Checks again unless a check is already running. */
    suspend fun refresh() {
        // A call made during a running check returns at once, leaving the state to that check.
        if (_state.value !is State.Checking) check()
    }

    suspend fun check(): State {
        _state.value = State.Checking
        val result = try {
            val response = RetrofitClient.getInstance().getLatestVersion()
            val info = response.body()
            when {
                // For example, with 42 installed, a release with code 43 gives Available, and one
                // with code 42 falls to the next branch as UpToDate.
                response.isSuccessful && info != null && info.versionCode > installedVersionCode -> State.Available(info)
                // A 404 counts as up to date instead of an error; any other failing code becomes
                // Error with that code.
                response.isSuccessful || response.code() == 404 -> State.UpToDate
                else -> State.Error("HTTP ${response.code()}")
            }
        } catch (e: Exception) {
            // Exceptions without a message fall back to their toString so Error always has text.
            State.Error(e.message ?: e.toString())
        }
        _state.value = result
        return result
    }

    /** Downloads the release's APK into the cache, publishing progress through downloadState. */
    suspend fun download(context: Context, info: UpdateInfo): File? = withContext(Dispatchers.IO) {
        _downloadState.value = DownloadState.Downloading(0f)
        try {
            val url = DranevioServer.resolveMediaUrl(info.apkUrl)
            val request = okhttp3.Request.Builder().url(url).build()
            // The name depends only on the version code, so downloading the same release again
            // overwrites the earlier file.
            val file = File(context.cacheDir, "update-${info.versionCode}.apk")
            okhttp3.OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) error("HTTP ${response.code}")
                // Content-Length is used when positive, else the release's sizeBytes, else -1;
                // with -1 progress stays at 0 until Ready. Example: total 2,000,000 and 500,000
                // read gives 0.25.
                val total = body.contentLength().takeIf { it > 0 } ?: info.sizeBytes ?: -1L
                file.outputStream().use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            done += n
                            if (total > 0) _downloadState.value = DownloadState.Downloading(done.toFloat() / total)
                        }
                    }
                }
            }
            // Ready is set only after both streams are closed, so the file is complete when
            // published.
            _downloadState.value = DownloadState.Ready(file)
            file
        } catch (e: Exception) {
            _downloadState.value = DownloadState.Error(e.message ?: e.toString())
            null
        }
    }

    fun installDownloadedApk(context: Context, file: File) {
        // The authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            _downloadState.value = DownloadState.Error("no installer")
        }
    }

    fun isInstalledFromPlayStore(context: Context): Boolean {
        val pm = context.packageManager
        val installer = try {
            // API 30 and above uses getInstallSourceInfo. Older versions use the deprecated call,
            // and any failure counts as not from the store.
            if (Build.VERSION.SDK_INT >= 30) pm.getInstallSourceInfo(context.packageName).installingPackageName
            else @Suppress("DEPRECATION") pm.getInstallerPackageName(context.packageName)
        } catch (_: Exception) {
            null
        }
        return installer == PLAY_STORE
    }

    fun openPlayStorePage(context: Context) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (_: ActivityNotFoundException) {
            // Without an app for market: links, the store's web page is opened instead.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
