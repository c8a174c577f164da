/*
 * Picks which ChatItem to mark as selected from a grid's scroll position. Each map entry pairs a
 * ChatItem with an int position. The entry with the largest position not past the grid's first
 * visible index wins, and its key is written into selectedState only when it differs. If every
 * position lies after the first visible item, nothing changes.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableState;
import app.media.ChatItem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SelectTopResolutionSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Map entries;
    public final MutableState selectedState;
    public final androidx.compose.foundation.lazy.grid.LazyGridState resolutionSource;

    public SelectTopResolutionSuspend(androidx.compose.foundation.lazy.grid.LazyGridState source, Map map, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.resolutionSource = source;
        this.entries = map;
        this.selectedState = mutableState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SelectTopResolutionSuspend(this.resolutionSource, this.entries, this.selectedState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        SelectTopResolutionSuspend selectTopResolutionSuspend = (SelectTopResolutionSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        selectTopResolutionSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // Read from the grid state when this body runs, so each invocation reflects a single
        // scroll position.
        int value = this.resolutionSource.getFirstVisibleItemIndex();
        Set<Map.Entry> entrySet = this.entries.entrySet();
        ArrayList arrayList = new ArrayList();
        for (Object obj2 : entrySet) {
            // Keeps the entries at or before the first visible index. Example: {A=0, B=5, C=12}
            // with index 7 keeps A and B.
            if (((Number) ((Map.Entry) obj2).getValue()).intValue() <= value) {
                arrayList.add(obj2);
            }
        }
        Iterator it = arrayList.iterator();
        Object obj3 = null;
        if (!it.hasNext()) {
            obj3 = null;
        } else {
            obj3 = it.next();
            if (it.hasNext()) {
                int intValue = ((Number) ((Map.Entry) obj3).getValue()).intValue();
                do {
                    Object next = it.next();
                    int intValue2 = ((Number) ((Map.Entry) next).getValue()).intValue();
                    // The strict comparison keeps the first-seen entry on ties, so among equal
                    // positions the map's iteration order decides. In the example, B (5) beats A
                    // (0).
                    if (intValue < intValue2) {
                        intValue = intValue2;
                        obj3 = next;
                    }
                } while (it.hasNext());
            }
        }
        Map.Entry entry = (Map.Entry) obj3;
        ChatItem chatItem = entry != null ? (ChatItem) entry.getKey() : null;
        if (chatItem != null) {
            MutableState mutableState = this.selectedState;
            // Compared by reference, so an equal but distinct ChatItem is still written, while the
            // same instance skips the write.
            if (chatItem != mutableState.getValue()) {
                mutableState.setValue(chatItem);
            }
        }
        return Unit.INSTANCE;
    }
}
