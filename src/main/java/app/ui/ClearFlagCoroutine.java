package app.ui;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function2;

/**
 * Resets flag to false when enabled; when not enabled flag keeps its current value.
 */
public final class ClearFlagCoroutine extends I7.SuspendLambda implements Function2 {
    public final boolean enabled;
    public final J0.j0_2 flag;

    public ClearFlagCoroutine(boolean z, J0.j0_2 mutableState, G7.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.flag = mutableState;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        return new ClearFlagCoroutine(this.enabled, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearFlagCoroutine clearFlagCoroutine = (ClearFlagCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearFlagCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        if (this.enabled) {
            J0.E_2 local = CompositionLocalsHolder.local;
            this.flag.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
