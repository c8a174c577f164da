/*
 * Coroutine body that reads a Compose State once and passes its current value to a callback.
 * create copies the callback and the state for each launch, invoke builds and runs the new
 * instance with Unit, and invokeSuspend rethrows a failed result before the read. It never
 * suspends.
 */
package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateInvokeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 onLoaded;
    public final androidx.compose.runtime.State stateFlow;

    public StateInvokeCoroutine(Function1 function1, androidx.compose.runtime.State state, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.onLoaded = function1;
        this.stateFlow = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new StateInvokeCoroutine(this.onLoaded, this.stateFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StateInvokeCoroutine stateInvokeCoroutine = (StateInvokeCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        stateInvokeCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // The value is cast to VoiceRecordingUiState, so the state must hold that type or a
        // ClassCastException is thrown; a null value is passed on as null.
        this.onLoaded.invoke((VoiceRecordingUiState) this.stateFlow.getValue());
        return Unit.INSTANCE;
    }
}
