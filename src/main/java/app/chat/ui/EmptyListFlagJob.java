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

import java.util.List;

/**
 * Clears the empty-for-input flag when the message list is empty. It never sets the flag to true.
 */
public final class EmptyListFlagJob extends SuspendLambda implements ComposableFunction2 {
    public final MutableState<Boolean> $isEmptyForInput$delegate;
    public final State<List<Message>> $messages$delegate;

    public EmptyListFlagJob(State<List<Message>> state, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$messages$delegate = state;
        this.$isEmptyForInput$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EmptyListFlagJob(this.$messages$delegate, this.$isEmptyForInput$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EmptyListFlagJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.H(obj);
        if (this.$messages$delegate.getValue().isEmpty()) {
            this.$isEmptyForInput$delegate.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
