/*
 * Waits four seconds, then stops the activity's controller; if the coroutine is cancelled during
 * the delay, the stop never runs.
 */
package app.navigation

import com.dranevio.messenger.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedControllerStop(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(4_000L)
        activity.controller.stop()
    }
}
