/*
 * Keeps a selected FilterMode inside an allowed list. When the current selection is absent from
 * keys, it is replaced by the list's first element. The check runs once per invocation with no
 * suspension, and an empty list leaves the selection untouched.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableState;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClampSelectionSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List keys;
    public final MutableState selectedState;

    public ClampSelectionSuspend(List list, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.keys = list;
        this.selectedState = mutableState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClampSelectionSuspend(this.keys, this.selectedState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ClampSelectionSuspend clampSelectionSuspend = (ClampSelectionSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clampSelectionSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        MutableState mutableState = this.selectedState;
        FilterMode filterMode = (FilterMode) mutableState.getValue();
        List list = this.keys;
        // Membership uses the list's contains, so equals decides. Example: keys [A, B] with
        // selection C becomes A, and selection B stays. Keys [] skips the write, which also keeps
        // first() from throwing on an empty list.
        if (!list.contains(filterMode) && !list.isEmpty()) {
            mutableState.setValue((FilterMode) kotlin.collections.CollectionsKt.first(list));
        }
        return Unit.INSTANCE;
    }
}
