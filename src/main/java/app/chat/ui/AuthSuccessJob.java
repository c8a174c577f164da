package app.chat.ui;

import com.dranevio.messenger.network.AuthState;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import jobs.CoroutineScope;
import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import continuations.SuspendLambda;
import functions.ClickCallback;
import functions.ComposableFunction2;
import runtime.MutableState;
import runtime.State;

/**
 * Calls the success callback once when auth state becomes Success.
 */
public final class AuthSuccessJob extends SuspendLambda implements ComposableFunction2 {
    public final State<AuthState> $authState;
    public final MutableState<Boolean> $didNavigate$delegate;
    public final ClickCallback<Unit> $onAuthSuccess;

    public AuthSuccessJob(ClickCallback<Unit> clickCallback, State<AuthState> state, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$onAuthSuccess = clickCallback;
        this.$authState = state;
        this.$didNavigate$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AuthSuccessJob(this.$onAuthSuccess, this.$authState, this.$didNavigate$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AuthSuccessJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.H(obj);
        AuthState value = this.$authState.getValue();
        // The navigation flag is set before the callback runs, so a later run with the same state
        // does not call it again.
        if ((value instanceof AuthState.Success) && !this.$didNavigate$delegate.getValue().booleanValue()) {
            this.$didNavigate$delegate.setValue(Boolean.TRUE);
            this.$onAuthSuccess.invoke();
        }
        return Unit.INSTANCE;
    }
}
