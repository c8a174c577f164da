package app.ui;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function2;

/**
 * Sets both flags to true, first then second, so an observer may briefly see only the first set.
 */
public final class SetFlagsTrueCoroutine extends I7.SuspendLambda implements Function2 {
    public final J0.j0_2 first;
    public final J0.j0_2 second;

    public SetFlagsTrueCoroutine(J0.j0_2 mutableState, J0.j0_2 mutableState2, G7.Continuation continuation) {
        super(2, continuation);
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        return new SetFlagsTrueCoroutine(this.first, this.second, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetFlagsTrueCoroutine setFlagsTrueCoroutine = (SetFlagsTrueCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setFlagsTrueCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        J0.E_2 local = CompositionLocalsHolder.local;
        Boolean bool = Boolean.TRUE;
        this.first.setValue(bool);
        this.second.setValue(bool);
        return Unit.INSTANCE;
    }
}
