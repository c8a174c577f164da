/*
 * Draws the bottom panel of a video preview: a time range and size label plus a trim strip when
 * the video's duration is known, then a caption field beside a round send button. Every value
 * arrives through the MediaPreviewControls constructor, and shared MutableState holders tie the
 * panel to the trim strip, the player and MediaPreviewSendAction. While busyState is true, the
 * caption field and trim strip are disabled, the button has no click action and a spinner replaces
 * the send icon.
 */
package app.chat.ui2

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import app.ui.pressClickable
import app.ui.PreviewCaptionField
import com.dranevio.messenger.R

/**
 * Invoked as a ColumnScope extension so its children stack vertically in the caller's Column, and
 * startMs and endMs become the start and end handed to the send action.
 */
internal class MediaPreviewControls(
    private val startMs: Long,
    private val endMs: Long, private val sizeBytes: Long, private val uri: Uri,
    private val mediaState: MutableState<ClosedFloatingPointRange<Float>>,
    private val player: ExoPlayer,
    private val positionState: MutableState<VideoPreviewMetadata>,
    private val busyState: MutableState<Boolean>, private val caption: String,
    private val onCaptionChange: (String) -> Unit, private val onSeek: (Int?, Boolean, Long, Long?) -> Unit,
    private val sliderState: MutableState<VideoQualityOption>,
    private val cancelState: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val durMs = positionState.value.durationMs
        // The label and trim strip are skipped while durationMs is zero or negative, which leaves
        // only the caption row.
        if (durMs > 0) {
            val estimated = formatDuration(startMs)
            val estimatedEnd = formatDuration(endMs)
            // Bytes become megabytes by dividing by 1024 twice: 5,242,880 gives 5.0 and shows as
            // 5.0 MB, 15,728,640 gives 15.0 and shows as 15 MB, and a size of zero or less shows
            // as a question mark.
            val estimatedSize = (if (sizeBytes <= 0L) "?"
            else (sizeBytes / (1024f * 1024f)).let {
                if (it >= 10f) String.format("%.0f MB", it)
                else String.format("%.1f MB", it)
            })
            Text(
                text = "$estimated - $estimatedEnd  \u2022  ~$estimatedSize",
                color = Color.White.copy(alpha = 0.72f), fontSize = 13.sp
            )
            Spacer(Modifier.height(8.dp))
            // The range and seek lambdas are remembered per state holder and per player, so
            // recomposition passes the strip the same instances; moving the range writes
            // mediaState, and seeking calls player.seekTo.
            VideoTrimStrip(
                uri, positionState.value.durationMs, mediaState.value,
                remember(mediaState) { { range -> mediaState.value = range } },
                remember(player) { { ms -> player.seekTo(ms) } },
                !busyState.value, MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.height(14.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            PreviewCaptionField(caption, onCaptionChange, Modifier.weight(1f), enabled = !busyState.value)
            Spacer(Modifier.width(10.dp))
            Box(
                Modifier.size(52.dp).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary)
                    .pressClickable(
                        // No send action while a send is already in progress
                        if (busyState.value) null
                        else remember(player, onSeek, sliderState, cancelState, startMs, endMs, positionState) {
                            MediaPreviewSendAction(
                                onSeek, startMs, endMs, busyState, player,
                                sliderState, cancelState, positionState
                            )
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The spinner and the missing click action both follow busyState, which
                // MediaPreviewSendAction sets to true when pressed.
                if (busyState.value)
                    CircularProgressIndicator(
                        Modifier.size(22.dp),
                        Color.White, 2.dp
                    )
                else Icon(
                    Icons.AutoMirrored.Filled.Send,
                    stringResource(R.string.cd_send), Modifier.size(22.dp),
                    Color.White
                )
            }
        }
    }
}
