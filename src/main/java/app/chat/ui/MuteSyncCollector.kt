/*
 * Collects the shared mute-change flow and passes every emission to a ChangesCollector bound to
 * this chat id and mute state.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatMuteSync

suspend fun MuteSyncCollector(chatId: Int?, muteState: MutableState<Boolean>) {
    ChatMuteSync.changes.collect(ChangesCollector(chatId, muteState))
}
