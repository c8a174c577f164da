/*
 * Keeps a set of online user ids in step with controller events. A status event adds or removes
 * one id, a full list replaces the whole set, and any other event is ignored.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.DranevioEvent
import kotlinx.coroutines.flow.FlowCollector

class OnlineStatusCollector(private val state: MutableState<Set<Int>>) : FlowCollector<DranevioEvent> {
    override suspend fun emit(value: DranevioEvent) {
        if (value is DranevioEvent.UserStatus) {
            val ctx = value
            // Any status other than exactly "online" removes the id. Adding an id already present,
            // or removing one that is absent, leaves the set equal.
            val t = ctx.status == "online"
            val updated = if (t) {
                state.value + ctx.userId
            } else {
                state.value - ctx.userId
            }
            state.value = updated
        } else if (value is DranevioEvent.OnlineUsersList) {
            val lst = value
            val setVal = lst.userIds.toSet()
            state.value = setVal
        }
    }
}
