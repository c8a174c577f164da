/*
 * Coroutine body that calls a captured no-argument callback once, and only when enabled is true.
 * create copies enabled and the callback for each launch, invoke builds and runs the new instance
 * with Unit, and invokeSuspend rethrows a failed result before it runs. Nothing suspends, so the
 * callback runs inline in that call.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class InvokeIfEnabledCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final Function0 onEnabled;

    public InvokeIfEnabledCoroutine(boolean z, Function0 function0, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.onEnabled = function0;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new InvokeIfEnabledCoroutine(this.enabled, this.onEnabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InvokeIfEnabledCoroutine invokeIfEnabledCoroutine = (InvokeIfEnabledCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        invokeIfEnabledCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // When enabled is false nothing runs; exceptions thrown by the callback reach the caller
        // of invoke.
        if (this.enabled) {
            this.onEnabled.invoke();
        }
        return Unit.INSTANCE;
    }
}
