package app.ui;

import android.content.Context;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function2;
import app.media.VoicePlaybackStore;

/**
 * One-shot coroutine that records playback of item index at most when conditions hold.
 */
public final class ContextSyncCoroutine extends I7.SuspendLambda implements Function2 {
    public final boolean enabled;
    public final boolean alreadyHandled;
    public final Context context;
    public final int index;
    public final J0.n1_2 stateFlag;

    public ContextSyncCoroutine(boolean z, boolean z2, Context context, int i, J0.n1_2 stateFlag, G7.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.alreadyHandled = z2;
        this.context = context;
        this.index = i;
        this.stateFlag = stateFlag;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        int i = this.index;
        J0.n1_2 stateFlag = this.stateFlag;
        return new ContextSyncCoroutine(this.enabled, this.alreadyHandled, this.context, i, stateFlag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContextSyncCoroutine contextSyncCoroutine = (ContextSyncCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        contextSyncCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        // Marks as played only when enabled, not already handled, and stateFlag is false; any one
        // failing skips the write.
        if (this.enabled && !this.alreadyHandled && !((Boolean) this.stateFlag.getValue()).booleanValue()) {
            J0.q0_2 mutableValue = VoicePlaybackStore.playedCount;
            VoicePlaybackStore.markPlayed(this.context, this.index);
        }
        return Unit.INSTANCE;
    }
}
