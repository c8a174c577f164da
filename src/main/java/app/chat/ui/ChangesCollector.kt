package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatMuteSync
import kotlinx.coroutines.flow.FlowCollector

/** Applies mute changes published for [chatId] (every chat when null) to [muteState]. */
internal class ChangesCollector(private val chatId: Int?, private val muteState: MutableState<Boolean>) : FlowCollector<ChatMuteSync.MuteChange> {
    override suspend fun emit(value: ChatMuteSync.MuteChange) {
        if (chatId == null || value.chatId == chatId) muteState.value = value.muted
    }
}
