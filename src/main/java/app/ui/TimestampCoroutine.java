package app.ui;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function2;

/**
 * Stamps the current wall-clock time into timestamp when enabled.
 */
public final class TimestampCoroutine extends I7.SuspendLambda implements Function2 {
    public final boolean enabled;
    public final J0.j0_2 timestamp;

    public TimestampCoroutine(boolean z, J0.j0_2 mutableState, G7.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.timestamp = mutableState;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        return new TimestampCoroutine(this.enabled, this.timestamp, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TimestampCoroutine timestampCoroutine = (TimestampCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        timestampCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        if (this.enabled) {
            // Uses System.currentTimeMillis, so the value follows changes to the device clock.
            this.timestamp.setValue(Long.valueOf(System.currentTimeMillis()));
        }
        return Unit.INSTANCE;
    }
}
