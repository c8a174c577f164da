/*
 * Callable that starts a coroutine in the given scope on each call and returns at once. Kind 0
 * downloads and installs the update. Any other kind runs the block from updateInfoCoroutine.
 */
package app.ui

import android.content.Context
import com.dranevio.messenger.network.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateLaunchAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val info: UpdateInfo,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (this.kind) {
            // The Job is not kept, so cancellation follows the scope.
            0 -> this.scope.launch {
                UpdateScreens.downloadAndInstall(context, info)
            }
            else -> this.scope.launch(block = updateInfoCoroutine(context, info))
        }
    }
}
