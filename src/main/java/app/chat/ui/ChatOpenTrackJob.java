/*
 * Registers the current chat with PushTokenStore when the screen's chat id is positive. create
 * copies the view model and context into a new instance for each launch, and invoke runs that
 * instance's body at once. The body has no suspension point, so the work completes in a single
 * step.
 */
package app.chat.ui;

import android.content.Context;

import com.dranevio.messenger.network.ChatViewModel;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.notify.PushTokenStore;
import kotlin.jvm.functions.Function2;

public final class ChatOpenTrackJob extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(obj);
        // Ids of zero or less are skipped, and nothing is tracked for them.
        if (this.$viewModel.getChatId() > 0) {
            PushTokenStore.trackChat(this.$context, this.$viewModel.getChatId());
        }
        return Unit.INSTANCE;
    }
}
