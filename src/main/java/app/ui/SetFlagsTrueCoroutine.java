/*
 * Coroutine body that sets two Compose Boolean states to true, first and then second. create
 * copies both states for each launch, invoke builds the instance and runs it with Unit, and
 * invokeSuspend rethrows a failed result first. It never suspends.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class SetFlagsTrueCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState first;
    public final androidx.compose.runtime.MutableState second;

    public SetFlagsTrueCoroutine(androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SetFlagsTrueCoroutine(this.first, this.second, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetFlagsTrueCoroutine setFlagsTrueCoroutine = (SetFlagsTrueCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setFlagsTrueCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Boolean bool = Boolean.TRUE;
        // No condition gates either write, and first is updated before second, so a reader may
        // briefly see first true while second still holds its old value.
        this.first.setValue(bool);
        this.second.setValue(bool);
        return Unit.INSTANCE;
    }
}
