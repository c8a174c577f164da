/*
 * Coroutine body that stores the current wall-clock time in a Compose state when enabled is true.
 * create copies enabled and the state for each launch, invoke builds and runs the new instance
 * with Unit, and invokeSuspend rethrows a failed result first. It never suspends.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class TimestampCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final androidx.compose.runtime.MutableState timestamp;

    public TimestampCoroutine(boolean z, androidx.compose.runtime.MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.timestamp = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new TimestampCoroutine(this.enabled, this.timestamp, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TimestampCoroutine timestampCoroutine = (TimestampCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        timestampCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        if (this.enabled) {
            // Stores epoch milliseconds as a Long; when enabled is false the previous timestamp
            // stays.
            this.timestamp.setValue(Long.valueOf(System.currentTimeMillis()));
        }
        return Unit.INSTANCE;
    }
}
