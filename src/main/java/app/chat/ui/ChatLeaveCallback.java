/*
 * Cleans up when a chat screen's disposable effect leaves composition. dispose detaches the
 * lifecycle observer from $navController and marks the view model as neither foreground nor
 * visible. When no reply is active, it also saves the current input text as the chat's draft
 * through DraftSaver, keyed by chat id.
 */
package app.chat.ui;

import android.content.Context;

import com.dranevio.messenger.network.ChatViewModel;
import com.dranevio.messenger.network.Message;

import androidx.lifecycle.LifecycleOwner;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import drafts.DraftSaver;

public final class ChatLeaveCallback implements DisposableEffectResult {
    public final LifecycleOwner $navController;
    public final LifecycleCallbackObserver $observer;
    public final ChatViewModel $viewModel;
    public final MutableState<Message> $activeReplyMessage$delegate;
    public final MutableState<String> $currentMessageText$delegate;
    public final Context $context$delegate;

    public ChatLeaveCallback(LifecycleOwner navController, LifecycleCallbackObserver observer, ChatViewModel viewModel, Context context, MutableState state, MutableState state2) {
        this.$navController = navController;
        this.$observer = observer;
        this.$viewModel = viewModel;
        this.$context$delegate = context;
        this.$activeReplyMessage$delegate = state;
        this.$currentMessageText$delegate = state2;
    }

    @Override
    public final void dispose() {
        // Detaches the observer registered on this owner's lifecycle, so it gets no further events
        // after disposal.
        this.$navController.getLifecycle().removeObserver(this.$observer);
        this.$viewModel.setForeground(false);
        this.$viewModel.setScreenVisible(false);
        // A draft is saved only while no reply target is set; with a reply active, the text is not
        // persisted here.
        if (this.$activeReplyMessage$delegate.getValue() == null) {
            // Despite its name, sendOpenTime holds the chat id, which keys the saved draft.
            int sendOpenTime = this.$viewModel.getChatId();
            String text = this.$currentMessageText$delegate.getValue();
            DraftSaver.saveDraft(sendOpenTime, this.$context$delegate, text);
        }
    }
}
