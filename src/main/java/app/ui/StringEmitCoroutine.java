package app.ui;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function2;
import app.media.RecordingState;
import app.media.VideoRecorderState;

/**
 * Copies the recorder's current error message into the callback if one exists.
 */
public final class StringEmitCoroutine extends I7.SuspendLambda implements Function2 {
    public final RecordingState callback;
    public final VideoRecorderState state;

    public StringEmitCoroutine(VideoRecorderState videoRecorderState, RecordingState recordingState, G7.Continuation continuation) {
        super(2, continuation);
        this.state = videoRecorderState;
        this.callback = recordingState;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        return new StringEmitCoroutine(this.state, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StringEmitCoroutine stringEmitCoroutine = (StringEmitCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        stringEmitCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        String str = (String) this.state.errorMessage.getValue();
        // A null message means no error, and the callback is left untouched rather than cleared.
        if (str != null) {
            this.callback.setError(str);
        }
        return Unit.INSTANCE;
    }
}
