/*
 * Suspend lambda that calls onIdle only when the AnimationState is neither pending nor active. It
 * never suspends and completes with Unit. create copies the captured state and callback into a
 * fresh instance bound to the new continuation, and invoke runs that copy at once.
 */
package app.media;

import animation.AnimationState;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class IdleCheckContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 onIdle;
    public final AnimationState state;

    public IdleCheckContinuation(AnimationState state, Function0 clickCallback, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.onIdle = clickCallback;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new IdleCheckContinuation(this.state, this.onIdle, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((IdleCheckContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown before any state is read.
        ResultKt.throwOnFailure(obj);
        AnimationState animationState = this.state;
        // Both flags are read at the moment the lambda runs, so a pending or active animation
        // causes the callback to be skipped on this run.
        if (!((Boolean) animationState.isPending.getValue()).booleanValue() && !((Boolean) animationState.isActive.getValue()).booleanValue()) {
            this.onIdle.invoke();
        }
        return Unit.INSTANCE;
    }
}
