package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

/**
 * Mirrors the player's playing flag into the preview's state (PlayerViewFactory mode 1): true while
 * it plays, so the round play button over the video shows only when playback is stopped.
 */
internal class PlayerStateListener(private val playingState: MutableState<Boolean>) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // isPlaying is false while buffering or suppressed, not only when paused, so the play
        // button also shows then.
        playingState.value = isPlaying
    }
}
