/*
 * Fires a success callback at most once, when the observed auth state is a success. invokeSuspend
 * reads $authState and acts only if it holds AuthState.Success while $didNavigate$delegate is
 * still false. In that case it sets the flag and then calls $onAuthSuccess. The flag lives in
 * MutableState held by the caller, so later runs built through create find it already true and do
 * nothing.
 */
package app.chat.ui;

import com.dranevio.messenger.network.AuthState;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

public final class AuthSuccessJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State<AuthState> $authState;
    /**
     * Shared guard flag; once it is true, no instance holding this state invokes the callback
     * again.
     */
    public final MutableState<Boolean> $didNavigate$delegate;
    public final Function0<Unit> $onAuthSuccess;

    public AuthSuccessJob(Function0<Unit> clickCallback, State<AuthState> state, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$onAuthSuccess = clickCallback;
        this.$authState = state;
        this.$didNavigate$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each new instance gets the same callback and state holders, so every run shares one
        // guard flag.
        return new AuthSuccessJob(this.$onAuthSuccess, this.$authState, this.$didNavigate$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AuthSuccessJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result carries a failure; the body has no suspension points
        // after this, so it runs straight through.
        ResultKt.throwOnFailure(obj);
        AuthState value = this.$authState.getValue();
        if ((value instanceof AuthState.Success) && !this.$didNavigate$delegate.getValue().booleanValue()) {
            // Setting the flag before the callback means it already reads true if the callback
            // throws or leads to another run of this job.
            this.$didNavigate$delegate.setValue(Boolean.TRUE);
            this.$onAuthSuccess.invoke();
        }
        return Unit.INSTANCE;
    }
}
