/*
 * Coroutine body that sets a Compose Boolean state to false when the captured enabled flag is
 * true. create copies both captured values onto a new instance for each launch, invoke builds one
 * and runs invokeSuspend with Unit, and invokeSuspend rethrows a failed result before it acts. It
 * never suspends, so it finishes within that first call.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ClearFlagCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final androidx.compose.runtime.MutableState flag;

    public ClearFlagCoroutine(boolean z, androidx.compose.runtime.MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.flag = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ClearFlagCoroutine(this.enabled, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearFlagCoroutine clearFlagCoroutine = (ClearFlagCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearFlagCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // When enabled is false the state is left as it was; it is never set to true here.
        if (this.enabled) {
            this.flag.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
