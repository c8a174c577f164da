package app.media;

import animation.AnimationState;

import com.google.crypto.tink.shaded.protobuf.ContinuationUtils;

import concurrent.CoroutineScope;
import continuations.SuspendLambda;
import core.Unit;
import coroutines.Continuation;
import functions.ClickCallback;
import functions.ComposableFunction2;
import intrinsics.CoroutineSingletons;

/**
 * Coroutine body that calls onIdle once, and only when the animation is neither pending nor
 * active.
 */
public final class IdleCheckContinuation extends SuspendLambda implements ComposableFunction2 {
    public final ClickCallback onIdle;
    public final AnimationState state;

    public IdleCheckContinuation(AnimationState state, ClickCallback clickCallback, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.onIdle = clickCallback;
    }

    /**
     * Every start gets a fresh copy bound to the new continuation, sharing the same state and
     * callback.
     */
    public final Continuation create(Object obj, Continuation continuation) {
        return new IdleCheckContinuation(this.state, this.onIdle, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((IdleCheckContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The body never suspends, so it finishes in one pass and the suspended marker is never
     * returned.
     */
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ContinuationUtils.checkResult(obj);
        AnimationState animationState = this.state;
        // Both flags are read at this moment; if either is still true the callback is skipped and
        // not retried.
        if (!((Boolean) animationState.isPending.getValue()).booleanValue() && !((Boolean) animationState.isActive.getValue()).booleanValue()) {
            this.onIdle.invoke();
        }
        return Unit.INSTANCE;
    }
}
