/*
 * Coroutine body that applies two captured settings to an ExoPlayer: whether it plays when ready
 * and whether it is muted. create copies player, playWhenReady and muted for each launch, and
 * invoke builds and runs the new instance with Unit. invokeSuspend rethrows a failed result before
 * it touches the player, and it never suspends.
 */
package app.ui;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class PlayerVolumeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final ExoPlayer player;
    public final boolean playWhenReady;
    public final boolean muted;

    public PlayerVolumeCoroutine(ExoPlayer exoPlayer, boolean z, boolean z2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.playWhenReady = z;
        this.muted = z2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        boolean z = this.playWhenReady;
        boolean z2 = this.muted;
        return new PlayerVolumeCoroutine(this.player, z, z2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PlayerVolumeCoroutine playerVolumeCoroutine = (PlayerVolumeCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        playerVolumeCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // playWhenReady is applied before volume. muted=true sets volume 0.0 and muted=false sets
        // full volume 1.0, with no level in between.
        boolean z = this.playWhenReady;
        ExoPlayer exoPlayer = this.player;
        ((androidx.media3.exoplayer.ExoPlayer) exoPlayer).setPlayWhenReady(z);
        ((androidx.media3.exoplayer.ExoPlayer) exoPlayer).setVolume(this.muted ? 0.0f : 1.0f);
        return Unit.INSTANCE;
    }
}
