package app.media;

import com.google.crypto.tink.shaded.protobuf.ContinuationUtils;

import concurrent.CoroutineScope;
import continuations.SuspendLambda;
import core.Unit;
import coroutines.Continuation;
import functions.ComposableFunction2;
import intrinsics.CoroutineSingletons;

/**
 * Coroutine body that yields the owner's current recording flag.
 */
public final class StateValueContinuation extends SuspendLambda implements ComposableFunction2 {
    public final VoiceRecorder $owner;

    public StateValueContinuation(VoiceRecorder voiceRecorder, Continuation continuation) {
        super(2, continuation);
        this.$owner = voiceRecorder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StateValueContinuation(this.$owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StateValueContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Returns the flag's value at call time without suspending or waiting for a change.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ContinuationUtils.checkResult(obj);
        return this.$owner.isRecording.getValue();
    }
}
