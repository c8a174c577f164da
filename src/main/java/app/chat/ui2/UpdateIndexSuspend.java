/*
 * Clamps an int index held in scrollState into the valid index range of a list and writes the
 * result back on every run, even when it is unchanged.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableIntState;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateIndexSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List indices;
    public final MutableIntState scrollState;

    public UpdateIndexSuspend(List list, MutableIntState counterState, Continuation continuation) {
        super(2, continuation);
        this.indices = list;
        this.scrollState = counterState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateIndexSuspend(this.indices, this.scrollState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        UpdateIndexSuspend updateIndexSuspend = (UpdateIndexSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateIndexSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        MutableIntState counterState = this.scrollState;
        int value = counterState.getIntValue();
        // getLastIndex is size minus one, so an empty list gives -1. Raising it to 0 keeps
        // coerceIn's range valid, since coerceIn throws when the maximum is below the minimum.
        int lastIndex = CollectionsKt.getLastIndex(this.indices);
        if (lastIndex < 0) {
            lastIndex = 0;
        }
        // Examples: a list of size 3 with value 5 gives 2, value -1 gives 0, and an empty list
        // forces 0.
        counterState.setIntValue(RangesKt.coerceIn(value, 0, lastIndex));
        return Unit.INSTANCE;
    }
}
