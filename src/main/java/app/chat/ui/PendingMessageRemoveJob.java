package app.chat.ui;

import com.dranevio.messenger.network.Message;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import jobs.CoroutineScope;
import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import continuations.SuspendLambda;
import functions.ComposableFunction2;
import runtime.MutableState;
import runtime.State;
import snapshots.PendingMessages;

import java.util.List;

/**
 * Clears the tracked pending message once the message list no longer contains a message with its
 * id.
 */
public final class PendingMessageRemoveJob extends SuspendLambda implements ComposableFunction2 {
    public final State<List<Message>> $messages$delegate;
    public final MutableState<Boolean> $pendingMessageIsText$delegate;
    public final MutableState<Integer> $pendingMessageStableId$delegate;
    public final PendingMessages $pendingMessages;

    public PendingMessageRemoveJob(PendingMessages pendingMessages, MutableState<Integer> mutableState, State<List<Message>> state, MutableState<Boolean> mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$pendingMessages = pendingMessages;
        this.$pendingMessageStableId$delegate = mutableState;
        this.$messages$delegate = state;
        this.$pendingMessageIsText$delegate = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingMessageRemoveJob(this.$pendingMessages, this.$pendingMessageStableId$delegate, this.$messages$delegate, this.$pendingMessageIsText$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PendingMessageRemoveJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.H(obj);
        Integer value = this.$pendingMessageStableId$delegate.getValue();
        if (value != null) {
            int intValue = value.intValue();
            List<Message> value2 = this.$messages$delegate.getValue();
            // Keep the pending entry while the message list still contains it
            if (!value2.isEmpty()) {
                for (Message message : value2) {
                    if (message.getId() == intValue) {
                        return Unit.INSTANCE;
                    }
                }
            }
            // The id state, the text flag and the pending set entry are all reset together.
            this.$pendingMessageStableId$delegate.setValue(null);
            this.$pendingMessageIsText$delegate.setValue(Boolean.FALSE);
            this.$pendingMessages.remove(new Integer(intValue));
        }
        return Unit.INSTANCE;
    }
}
