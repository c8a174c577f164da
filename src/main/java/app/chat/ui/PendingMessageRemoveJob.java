/*
 * Clears the pending-message marker once the tracked message is gone from the message list. Each
 * run reads the id in $pendingMessageStableId$delegate and does nothing when it is null. If any
 * message in the current list has that id, the run returns and changes nothing. Otherwise it
 * resets the id to null, sets the text flag to false, and removes the id from the shared
 * $pendingMessages set.
 */
package app.chat.ui;

import com.dranevio.messenger.network.Message;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateSet;

import java.util.List;

public final class PendingMessageRemoveJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State<List<Message>> $messages$delegate;
    public final MutableState<Boolean> $pendingMessageIsText$delegate;
    public final MutableState<Integer> $pendingMessageStableId$delegate;
    /**
     * A snapshot-backed set shared with the caller; a removal here is observed by Compose readers
     * of the set.
     */
    public final SnapshotStateSet<Integer> $pendingMessages;

    public PendingMessageRemoveJob(SnapshotStateSet<Integer> pendingMessages, MutableState<Integer> mutableState, State<List<Message>> state, MutableState<Boolean> mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$pendingMessages = pendingMessages;
        this.$pendingMessageStableId$delegate = mutableState;
        this.$messages$delegate = state;
        this.$pendingMessageIsText$delegate = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingMessageRemoveJob(this.$pendingMessages, this.$pendingMessageStableId$delegate, this.$messages$delegate, this.$pendingMessageIsText$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PendingMessageRemoveJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Integer value = this.$pendingMessageStableId$delegate.getValue();
        if (value != null) {
            int intValue = value.intValue();
            List<Message> value2 = this.$messages$delegate.getValue();
            // Keep the pending entry while the message list still contains it
            if (!value2.isEmpty()) {
                for (Message message : value2) {
                    // Ids are compared as ints against getId; the first match ends the run with no
                    // changes.
                    if (message.getId() == intValue) {
                        return Unit.INSTANCE;
                    }
                }
            }
            // Example: pending id 42 with list ids [40, 41] clears the marker and removes 42; with
            // [40, 42], nothing changes. An empty list always clears.
            this.$pendingMessageStableId$delegate.setValue(null);
            this.$pendingMessageIsText$delegate.setValue(Boolean.FALSE);
            // Set removal matches by equals, so a separately boxed Integer with the same value
            // still finds the stored id.
            this.$pendingMessages.remove(new Integer(intValue));
        }
        return Unit.INSTANCE;
    }
}
