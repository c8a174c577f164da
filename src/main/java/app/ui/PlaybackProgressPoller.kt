/*
 * While enabled and its scope stays active, reads once per frame the player's position as a share
 * of duration, storing and reporting it only when it dropped or moved by more than threshold.
 */
package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.math.abs

class PlaybackProgressPoller(
    private val enabled: Boolean,
    private val player: ExoPlayer,
    private val threshold: Float,
    private val onProgress: (Float) -> Unit,
    private val progressState: MutableFloatState,
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        if (!enabled) return
        while (coroutineScope.isActive) {
            withFrameNanos { }
            // An unknown duration, which the player reports as negative, becomes 0 and yields
            // progress 0.
            val duration = player.duration.coerceAtLeast(0L)
            val progressValue = if (duration > 0L) {
                (player.currentPosition / duration.toFloat()).coerceIn(0f, 1f)
            } else {
                0F
            }
            // E.g. 2500 of 10000 ms gives 0.25; with state 0.2 and threshold 0.1 the 0.05 step is
            // skipped, while any drop, such as a seek back, is published.
            if (progressValue < progressState.floatValue || abs(progressValue - progressState.floatValue) > threshold) {
                progressState.floatValue = progressValue
                onProgress(progressValue)
            }
        }
    }
}
