/*
 * Coroutine body that marks item index as played in VoicePlaybackStore. It acts only when enabled
 * is true, alreadyHandled is false and the observed Boolean state is false. create copies all five
 * captured values for each launch, and invoke builds and runs the new instance with Unit. It never
 * suspends.
 */
package app.ui;

import android.content.Context;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.media.VoicePlaybackStore;

public final class ContextSyncCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final boolean alreadyHandled;
    public final Context context;
    public final int index;
    public final androidx.compose.runtime.State stateFlag;

    public ContextSyncCoroutine(boolean z, boolean z2, Context context, int i, androidx.compose.runtime.State stateFlag, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.enabled = z;
        this.alreadyHandled = z2;
        this.context = context;
        this.index = i;
        this.stateFlag = stateFlag;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        int i = this.index;
        androidx.compose.runtime.State stateFlag = this.stateFlag;
        return new ContextSyncCoroutine(this.enabled, this.alreadyHandled, this.context, i, stateFlag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContextSyncCoroutine contextSyncCoroutine = (ContextSyncCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        contextSyncCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // All three checks must pass. For example, enabled=true, alreadyHandled=false and
        // stateFlag=true skips the call. The state is read when the body runs, not when it is
        // created.
        if (this.enabled && !this.alreadyHandled && !((Boolean) this.stateFlag.getValue()).booleanValue()) {
            androidx.compose.runtime.MutableState mutableValue = VoicePlaybackStore.playedCount;
            VoicePlaybackStore.markPlayed(this.context, this.index);
        }
        return Unit.INSTANCE;
    }
}
