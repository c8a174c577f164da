/*
 * Clears the $isEmptyForInput$delegate flag whenever the observed message list is empty. It reads
 * the list from $messages$delegate once per run and only ever writes false. A nonempty list leaves
 * the flag exactly as it was, whatever its current value.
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

import java.util.List;

public final class EmptyListFlagJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState<Boolean> $isEmptyForInput$delegate;
    public final State<List<Message>> $messages$delegate;

    public EmptyListFlagJob(State<List<Message>> state, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$messages$delegate = state;
        this.$isEmptyForInput$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EmptyListFlagJob(this.$messages$delegate, this.$isEmptyForInput$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EmptyListFlagJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Example: an empty list writes false; a list of one or more messages skips the write,
        // even if the flag is currently true.
        if (this.$messages$delegate.getValue().isEmpty()) {
            this.$isEmptyForInput$delegate.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
