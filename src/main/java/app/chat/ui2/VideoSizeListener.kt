/*
 * The three states belong to the caller and are only written here. isReady is only ever set to
 * true, never reset, and a size update replaces both dimensions together.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import kotlin.math.roundToInt

/**
 * Player listener that marks the player as ready and publishes the video's
 * display size, corrected by its pixel aspect ratio.
 */
class VideoSizeListener(
    private val isReady: MutableState<kotlin.Boolean>,
    private val widthState: MutableIntState,
    private val heightState: MutableIntState,
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        // The value 3 matches Player.STATE_READY. Every other state leaves isReady as it is.
        if (state == 3) {
            isReady.value = true
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Sizes with a zero or negative dimension are ignored, so the states keep their last
        // values.
        if (videoSize.width > 0 && videoSize.height > 0) {
            val ratio = videoSize.pixelWidthHeightRatio
            // A non-positive ratio is treated as square pixels.
            val pixelWidthHeightRatio2 = if (ratio > 0.0f) ratio else 1.0f
            // Only the width is scaled. For example, 720 × 1.333 gives 959.76, which rounds to
            // 960, while the height stays as reported.
            val videoPixelWidth = videoSize.width * pixelWidthHeightRatio2

            val roundedWidth = videoPixelWidth.roundToInt()
            // Keeps the width at least 1. For example, width 1 with ratio 0.4 gives 0.4, which
            // rounds to 0 and is raised to 1.
            val finalWidth = if (roundedWidth >= 1) roundedWidth else 1
            widthState.intValue = finalWidth

            val videoPixelHeight = videoSize.height
            val finalHeight = if (videoPixelHeight >= 1) videoPixelHeight else 1
            heightState.intValue = finalHeight
        }
    }
}
