/*
 * Callable that passes a finished download's file and the captured context to
 * UpdateChecker.installDownloadedApk. Each call repeats the install request.
 */
package app.ui

import android.content.Context
import com.dranevio.messenger.network.UpdateChecker
import java.io.File

internal class InstallApkAction(
    private val context: Context,
    private val readyState: UpdateChecker.DownloadState.Ready
) : () -> Unit {
    override fun invoke() {
        val file: File = this.readyState.file
        UpdateChecker.installDownloadedApk(this.context, file)
    }
}
