package app.ui;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function1;
import P7.Function2;

/**
 * Delivers the current VoiceRecordingUiState to onLoaded once, at launch time.
 */
public final class StateInvokeCoroutine extends I7.SuspendLambda implements Function2 {
    public final Function1 onLoaded;
    public final J0.L_2 stateFlow;

    public StateInvokeCoroutine(Function1 function1, J0.L_2 state, G7.Continuation continuation) {
        super(2, continuation);
        this.onLoaded = function1;
        this.stateFlow = state;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        return new StateInvokeCoroutine(this.onLoaded, this.stateFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StateInvokeCoroutine stateInvokeCoroutine = (StateInvokeCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        stateInvokeCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        // Reads the value when the coroutine runs, not when it was created; the cast fails if the
        // state holds another type.
        this.onLoaded.invoke((VoiceRecordingUiState) this.stateFlow.getValue());
        return Unit.INSTANCE;
    }
}
