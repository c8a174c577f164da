/*
 * Runs as a coroutine body that calls StartupHooks.onActivityStarted with the activity once when
 * launched, and does nothing else.
 */
package app.navigation

import app.media.StartupHooks
import com.dranevio.messenger.MainActivity
import kotlinx.coroutines.CoroutineScope

class StartupPermissionCheck(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        StartupHooks.onActivityStarted(activity)
    }
}
