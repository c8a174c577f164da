package app.ui;

import androidx.media3.exoplayer.ExoPlayer;

import H7.CoroutineSingletons;
import C7.Unit;
import a8.CoroutineScope;
import P7.Function2;

/**
 * Applies play/pause and mute to the player in one step.
 */
public final class PlayerVolumeCoroutine extends I7.SuspendLambda implements Function2 {
    public final ExoPlayer player;
    public final boolean playWhenReady;
    public final boolean muted;

    public PlayerVolumeCoroutine(ExoPlayer exoPlayer, boolean z, boolean z2, G7.Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.playWhenReady = z;
        this.muted = z2;
    }

    @Override
    public final G7.Continuation create(Object obj, G7.Continuation continuation) {
        boolean z = this.playWhenReady;
        boolean z2 = this.muted;
        return new PlayerVolumeCoroutine(this.player, z, z2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PlayerVolumeCoroutine playerVolumeCoroutine = (PlayerVolumeCoroutine) create((CoroutineScope) obj, (G7.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        playerVolumeCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.crypto.tink.shaded.protobuf.o0_2.H(obj);
        boolean z = this.playWhenReady;
        ExoPlayer exoPlayer = this.player;
        ((c3.D_2) exoPlayer).m0(z);
        ((c3.D_2) exoPlayer).q0(this.muted ? 0.0f : 1.0f);
        return Unit.INSTANCE;
    }
}
