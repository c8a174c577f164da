package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.ui2.UploadProgressComponents
import app.ui.icons.PlayIcon
import app.ui.icons.ToggleOnIcon
import com.dranevio.messenger.R

/** Icons of the round-video player's overlays. */
object ComposeIcons {
    /** Shown while the player buffers. */
    fun loading(): ImageVector = Icons.Filled.HourglassEmpty
}

/** The round-video mute button's icons. */
object VolumeIcons {
    /**
     * The same speaker glyph as the selected sound toggle.
     */
    fun volumeUp(): ImageVector = ToggleOnIcon
}

/**
 * The playback ring along the edge of a round video: a clockwise arc from the top, [progress] of a
 * full turn (0.25 sweeps 90 degrees). Nothing is drawn at 0 or below.
 */
fun DrawScope.drawProgressArc(progress: Float) {
    // Zero or negative progress draws nothing, so a video that has not started shows no ring.
    if (progress <= 0f) return
    // -90 degrees starts the arc at twelve o'clock and progress over 1 is capped at a full circle.
    // Example: 0.5 sweeps 180 degrees, ending at six o'clock.
    drawArc(
        color = Color.White.copy(alpha = 0.82f),
        startAngle = -90f,
        sweepAngle = progress.coerceAtMost(1f) * 360f,
        useCenter = false,
        style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
    )
}

/** The round button in the middle of a round video: play while stopped, pause while playing. */
@Composable
fun RoundVideoPlayBadge(isPlaying: Boolean) {
    // 46% black behind a white icon keeps the badge readable over light frames.
    Box(
        modifier = Modifier.size(54.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.46f)),
        contentAlignment = Alignment.Center,
    ) {
        // The badge has no click of its own; it only shows the state given in isPlaying.
        Icon(
            imageVector = if (isPlaying) Icons.Filled.Pause else PlayIcon,
            contentDescription = stringResource(R.string.cd_play_video),
            modifier = Modifier.size(26.dp),
            tint = Color.White,
        )
    }
}

/**
 * Covers a round video that is still being sent: the thumbnail is dimmed and the upload ring sits
 * in the middle; a failed upload ([isError]) offers a retry instead of the cancel cross.
 */
@Composable
fun RoundVideoStatusOverlay(onCancel: () -> Unit, onRetry: () -> Unit, progress: Float?, isError: Boolean) {
    // Clipped to a circle so the 32% black dim covers the round video, not its square corners.
    Box(
        modifier = Modifier.fillMaxSize().clip(CircleShape).background(Color.Black.copy(alpha = 0.32f)),
        contentAlignment = Alignment.Center,
    ) {
        // isUploading is the inverse of isError: cancel shows while sending and retry after a
        // failure. A null progress is passed on unchanged.
        UploadProgressComponents.UploadProgressOverlay(
            progress = progress,
            isUploading = !isError,
            onCancel = onCancel,
            onRetry = onRetry,
        )
    }
}
