package app.ui;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function0;
import P7.Function2;

/**
 * Calls onEnabled once at launch when enabled; otherwise does nothing.
 */
public final class InvokeIfEnabledCoroutine extends I7.SuspendLambda implements Function2 {
    public final boolean enabled;
    public final Function0 onEnabled;

    public InvokeIfEnabledCoroutine(boolean z, Function0 function0, G7.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.onEnabled = function0;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        return new InvokeIfEnabledCoroutine(this.enabled, this.onEnabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InvokeIfEnabledCoroutine invokeIfEnabledCoroutine = (InvokeIfEnabledCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        invokeIfEnabledCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        if (this.enabled) {
            this.onEnabled.invoke();
        }
        return Unit.INSTANCE;
    }
}
