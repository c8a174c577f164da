/*
 * Turns Compose snapshot reads into a flow and passes each new value to a collector, along with
 * the view model and several pieces of Compose state.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.dranevio.messenger.network.ChatViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

// Collects distinct snapshot values read from [store] and hands them to [ChatMessageCollector].
internal class ChatSyncCollector(
    internal val store: LazyListState,
    internal val viewModel: ChatViewModel,
    internal val state: State<Any?>,
    internal val sessionStore: MutableState<Any?>,
    internal val listState: MutableIntState,
    internal val draftState: MutableIntState
) {
    suspend fun collect() {
        // distinctUntilChanged skips repeated values, and collect keeps suspending until the
        // caller's coroutine is cancelled.
        snapshotFlow(ChatFlowFactory(store, 0)).distinctUntilChanged().collect(ChatMessageCollector(store, viewModel, state, sessionStore, listState, draftState))
    }
}
