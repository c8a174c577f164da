/*
 * Keeps the view model's timeline event gate in step with a condition, calling enter and leave
 * only when the condition changes. The condition is true when $timelineGateActive$delegate is
 * non-null or the IME bottom inset is above zero. $timelineGateState$delegate records whether the
 * gate was entered, so repeated runs with the same condition make no calls.
 */
package app.chat.ui;

import com.dranevio.messenger.network.ChatViewModel;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.FloatState;
import androidx.compose.runtime.MutableState;

public final class TimelineGateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only nullness matters here; the integer's value is never read.
     */
    public final Integer $timelineGateActive$delegate;
    public final FloatState $imeBottom;
    public final MutableState<Boolean> $timelineGateState$delegate;
    public final ChatViewModel $viewModel;

    public TimelineGateJob(Integer integer, ChatViewModel chatViewModel, FloatState floatState, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$timelineGateActive$delegate = integer;
        this.$viewModel = chatViewModel;
        this.$imeBottom = floatState;
        this.$timelineGateState$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TimelineGateJob(this.$timelineGateActive$delegate, this.$viewModel, this.$imeBottom, this.$timelineGateState$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TimelineGateJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Example: a null value with IME bottom 0.0 gives false; any non-null value, or an IME
        // bottom of 12.5, gives true.
        boolean z = this.$timelineGateActive$delegate != null || this.$imeBottom.getFloatValue() > 0.0f;
        // Enters when the gate is wanted but not entered, and leaves when it is entered but no
        // longer wanted. The other two cases change nothing, so through this state, enter and
        // leave calls alternate.
        if (z && !((Boolean) this.$timelineGateState$delegate.getValue()).booleanValue()) {
            this.$viewModel.enterTimelineEventGate();
            // The flag is updated after the view model call, so if that call throws, the flag
            // keeps its old value and the next run tries again.
            this.$timelineGateState$delegate.setValue(Boolean.TRUE);
        } else if (!z && ((Boolean) this.$timelineGateState$delegate.getValue()).booleanValue()) {
            this.$viewModel.leaveTimelineEventGate();
            this.$timelineGateState$delegate.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
