/*
 * Runs at most one MediaPlayer for a message's audio and publishes its status through playerState
 * as Idle, Loading, Playing or Paused. togglePlayback chooses from the current state and
 * messageId: it pauses the same playing message, resumes the same paused one, or else tears down
 * and loads the url. While playing, a main-dispatcher coroutine copies the player position into
 * the state each second. stopPlayback releases the player and returns to Idle, and it also runs on
 * completion and on error.
 */
package app.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object MediaPlaybackController {
    /**
     * neverEqualPolicy makes every assignment notify readers, even when the new state equals the
     * old one.
     */
    val playerState = mutableStateOf<PlaybackState>(MediaPlaybackState.Idle, neverEqualPolicy())
    private var player: MediaPlayer? = null
    private var playbackJob: Job? = null
    /**
     * SupervisorJob keeps one failed polling coroutine from cancelling the scope, so later polling
     * can still launch.
     */
    private val playbackScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun togglePlayback(messageId: Int, context: Context, url: String) {
        val state = playerState.value
        when {
            state is PlayingState && state.messageId == messageId -> {
                val current = playerState.value as? PlayingState ?: return
                val activePlayer = player
                runCatching { activePlayer?.pause() }
                // If the player is null or the read throws, the last polled positionMs becomes the
                // paused position.
                val pausedPosition = runCatching { activePlayer?.currentPosition ?: current.positionMs }
                    .getOrElse { current.positionMs }
                playbackJob?.cancel()
                playbackJob = null
                Snapshot.withMutableSnapshot {
                    playerState.value = PausedState(current.messageId, pausedPosition, current.durationMs)
                }
            }
            state is PausedState && state.messageId == messageId -> {
                val current = playerState.value as? PausedState ?: return
                // If start throws, the state stays Paused and polling is not restarted.
                val resumed = runCatching { player?.start() }
                if (resumed.isFailure) {
                    return
                }
                Snapshot.withMutableSnapshot {
                    playerState.value = PlayingState(current.messageId, current.positionMs, current.durationMs)
                }
                launchPositionPolling()
            }
            else -> {
                // The old player is stopped and released first, so only the new one is held
                // afterwards.
                stopPlayback()
                playerState.value = LoadingState(messageId)
                try {
                    val mediaPlayer = MediaPlayer()
                    mediaPlayer.setDataSource(context.applicationContext, Uri.parse(url))
                    // Runs once preparation ends: the state becomes Playing at position 0 with the
                    // player's duration, and then playback and polling start.
                    mediaPlayer.setOnPreparedListener { prepared ->
                        Snapshot.withMutableSnapshot {
                            playerState.value = PlayingState(messageId, 0, prepared.duration)
                        }
                        prepared.start()
                        launchPositionPolling()
                    }
                    mediaPlayer.setOnCompletionListener { stopPlayback() }
                    // Returning true marks the error as handled after the teardown.
                    mediaPlayer.setOnErrorListener { _, _, _ ->
                        stopPlayback()
                        true
                    }
                    mediaPlayer.prepareAsync()
                    player = mediaPlayer
                } catch (_: Throwable) {
                    stopPlayback()
                }
            }
        }
    }

    fun stopPlayback() {
        playbackJob?.cancel()
        playbackJob = null
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        playerState.value = MediaPlaybackState.Idle
    }

    private fun launchPositionPolling() {
        playbackJob?.cancel()
        playbackJob = playbackScope.launch {
            while (isActive) {
                // The loop ends once the state leaves Playing or the player is gone, as after a
                // pause or a stop.
                val currentState = playerState.value as? PlayingState ?: break
                val activePlayer = player ?: break
                // A throwing currentPosition reads as 0.
                val progress = runCatching { activePlayer.currentPosition }.getOrElse { 0 }
                if (progress != currentState.positionMs) {
                    // Only update if the same message is still playing.
                    Snapshot.withMutableSnapshot {
                        val latest = playerState.value
                        if (latest is PlayingState && latest.messageId == currentState.messageId) {
                            playerState.value = PlayingState(latest.messageId, progress, latest.durationMs)
                        }
                    }
                }
                // Positions are published at most once per second, so the state can lag the player
                // by up to a second.
                delay(1_000)
            }
        }
    }
}
