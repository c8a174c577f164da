package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Listens to an ExoPlayer: when playback ends it rewinds, stops auto-play, zeroes the shared
 * volume and reports it before calling onEnded; any playback error raises errorState.
 */
class PlayerStateListener(
    private val errorState: MutableState<Boolean>,
    private val player: ExoPlayer,
    private val onVolumeChange: (Float) -> Unit,
    private val onEnded: () -> Unit,
    private val volumeState: MutableFloatState,
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        // 4 is Player.STATE_ENDED
        if (state == 4) {
            player.seekTo(0L)
            player.playWhenReady = false
            // The stored volume is set before the callbacks run, so state and callback agree by
            // the time onEnded fires.
            volumeState.floatValue = 0F
            onVolumeChange(0F)
            onEnded()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Nothing in this listener clears the flag, so it stays true after a later recovery.
        errorState.value = true
    }
}
