/*
 * Collects numeric flow values and forwards each one, converted to Float, to a callback. The kind
 * field selects a branch, but both branches run the same conversion and call.
 */
package app.chat.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.FlowCollector;

public final class FloatEmitter implements FlowCollector {
    public final Function1 callback;
    public final int kind;

    public FloatEmitter(int i, Function1 function1) {
        this.kind = i;
        this.callback = function1;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // Any Number is accepted, so an Int 3 reaches the callback as 3.0f; a non-Number value
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                float floatValue = ((Number) obj).floatValue();
                Float f = new Float(floatValue);
                this.callback.invoke(f);
                return Unit.INSTANCE;
            default:
                float floatValue2 = ((Number) obj).floatValue();
                Float f2 = new Float(floatValue2);
                this.callback.invoke(f2);
                return Unit.INSTANCE;
        }
    }
}
