/*
 * Captures a context and update info in a suspend block that calls
 * UpdateScreens.downloadAndInstall.
 */
package app.ui

import android.content.Context
import com.dranevio.messenger.network.UpdateInfo
import kotlinx.coroutines.CoroutineScope

internal fun updateInfoCoroutine(
    context: Context,
    info: UpdateInfo
): suspend CoroutineScope.() -> Unit = {
    UpdateScreens.downloadAndInstall(context, info)
}
