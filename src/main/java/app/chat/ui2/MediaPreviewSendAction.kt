/*
 * Click handler for the preview's send button that marks sending as started, stops playback, and
 * then hands the chosen height, a flag, the start and an optional end to the send callback.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class MediaPreviewSendAction(
    private val sendAction: (Int?, Boolean, Long, Long?) -> Unit,
    private val positionMs: Long, private val durationMs: Long,
    private val sendingState: MutableState<Boolean>, private val player: ExoPlayer,
    private val sendOptionsState: MutableState<VideoQualityOption>,
    private val readyState: MutableState<Boolean>, private val maxSizeState: MutableState<VideoPreviewMetadata>
) : () -> Unit {
    override fun invoke() {
        // Set first so the panel turns busy at once; errors from stop are swallowed by
        // runCatching, and the callback still runs.
        sendingState.value = true
        runCatching { player.stop() }
        // The end is passed only when it is before the full duration: 8000 against 12000 sends
        // 8000, and 12000 against 12000 sends null.
        sendAction(
            sendOptionsState.value.targetHeight, readyState.value,
            positionMs,
            if (durationMs < maxSizeState.value.durationMs) durationMs else null
        )
    }
}
