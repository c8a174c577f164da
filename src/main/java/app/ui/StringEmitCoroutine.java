/*
 * Coroutine body that copies the recorder's current error message into the RecordingState. create
 * copies the recorder state and the callback for each launch, and invoke builds and runs the new
 * instance with Unit. invokeSuspend rethrows a failed result before it reads, and it never
 * suspends.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.media.RecordingState;
import app.media.VideoRecorderState;

public final class StringEmitCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordingState callback;
    public final VideoRecorderState state;

    public StringEmitCoroutine(VideoRecorderState videoRecorderState, RecordingState recordingState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.state = videoRecorderState;
        this.callback = recordingState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new StringEmitCoroutine(this.state, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StringEmitCoroutine stringEmitCoroutine = (StringEmitCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        stringEmitCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // errorMessage is read when the body runs. A null value means no error, so setError is not
        // called and an earlier error stays in place.
        String str = (String) this.state.errorMessage.getValue();
        if (str != null) {
            this.callback.setError(str);
        }
        return Unit.INSTANCE;
    }
}
