/*
 * Applies a Boolean mute flag to an ExoPlayer as a coroutine body. When muteState holds true, the
 * player volume becomes 0; otherwise it becomes 1. invoke builds a fresh copy through create and
 * runs invokeSuspend once with no suspension point, so the volume is set synchronously on the
 * calling coroutine.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ApplyMuteVolumeSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExoPlayer player;
    public final MutableState muteState;

    public ApplyMuteVolumeSuspend(ExoPlayer exoPlayer, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.muteState = mutableState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyMuteVolumeSuspend(this.player, this.muteState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast but not kept; create copies only the player and the state, so
        // each call starts from a new instance.
        ApplyMuteVolumeSuspend applyMuteVolumeSuspend = (ApplyMuteVolumeSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        applyMuteVolumeSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // muteState must hold a non-null Boolean; true maps to 0.0f and false to 1.0f, with
        // nothing in between.
        float f = ((Boolean) this.muteState.getValue()).booleanValue() ? 0.0f : 1.0f;
        this.player.setVolume(f);
        return Unit.INSTANCE;
    }
}
