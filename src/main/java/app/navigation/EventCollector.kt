/*
 * Collects the controller's event flow until cancelled, passing each event to an
 * OnlineStatusCollector that updates the shared online-user set.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.MainActivity
import kotlinx.coroutines.CoroutineScope

class EventCollector(private val state: MutableState<Set<Int>>, private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.controller.events.collect(OnlineStatusCollector(state))
    }
}
