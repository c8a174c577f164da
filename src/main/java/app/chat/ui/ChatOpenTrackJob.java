package app.chat.ui;

import android.content.Context;

import com.dranevio.messenger.network.ChatViewModel;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import jobs.CoroutineScope;
import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import continuations.SuspendLambda;
import push.PushTokenStore;
import functions.ComposableFunction2;

/**
 * Records the open chat with the push token store, but only for positive chat ids.
 */
public final class ChatOpenTrackJob extends SuspendLambda implements ComposableFunction2 {
    public final Context $context;
    public final ChatViewModel $viewModel;

    public ChatOpenTrackJob(ChatViewModel chatViewModel, Context context, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = chatViewModel;
        this.$context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChatOpenTrackJob(this.$viewModel, this.$context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChatOpenTrackJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.H(obj);
        if (this.$viewModel.getChatId() > 0) {
            PushTokenStore.trackChat(this.$context, this.$viewModel.getChatId());
        }
        return Unit.INSTANCE;
    }
}
