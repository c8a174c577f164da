/*
 * Collects ChatMuteSync.changes and hands each value to a MuteChangeCollector built over the view
 * model and mute state; collect suspends while the flow runs.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatMuteSync
import com.dranevio.messenger.network.ChatViewModel
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.MuteSyncCollector2(
  model: ChatViewModel,
  muteState: MutableState<Boolean?>,
) {
  ChatMuteSync.changes.collect(MuteChangeCollector(model, muteState))
}
