/*
 * Suspend lambda bound to a VoiceRecorder that returns the current value of its isRecording state
 * without suspending. invoke builds a fresh copy through create and runs it with Unit as the
 * resume value.
 */
package app.media;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class StateValueContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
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

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The value is read when the coroutine runs, not when the lambda was created, so it
        // reflects the recorder at that moment.
        return this.$owner.isRecording.getValue();
    }
}
