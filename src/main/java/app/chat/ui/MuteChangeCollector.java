/*
 * Mirrors mute changes for one chat into Compose state. Each emitted value is cast to
 * ChatMuteSync.MuteChange. When its chat id matches the view model's current chat id, its muted
 * value is written into $isMuted$delegate; changes for other chats are ignored.
 */
package app.chat.ui;

import com.dranevio.messenger.network.ChatMuteSync;
import com.dranevio.messenger.network.ChatViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import androidx.compose.runtime.MutableState;

public final class MuteChangeCollector implements FlowCollector {
    public final MutableState<Boolean> $isMuted$delegate;
    public final ChatViewModel $viewModel;

    public MuteChangeCollector(ChatViewModel chatViewModel, MutableState mutableState) {
        this.$viewModel = chatViewModel;
        this.$isMuted$delegate = mutableState;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ChatMuteSync.MuteChange muteChange = (ChatMuteSync.MuteChange) obj;
        if (muteChange.getChatId() == this.$viewModel.getChatId()) {
            this.$isMuted$delegate.setValue(muteChange.getMuted());
        }
        return Unit.INSTANCE;
    }
}
