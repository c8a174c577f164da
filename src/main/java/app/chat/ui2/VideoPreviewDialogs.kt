package app.chat.ui2

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

// The video preview's "discard this video?" dialog (PlayerPanelContent): only its confirm button
// leaves the preview; dismissing keeps it open.

@Composable
internal fun ErrorDialogConfirmButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text(stringResource(R.string.video_preview_discard_confirm)) }
}

@Composable
internal fun ErrorDialogDismissButton(dialogState: MutableState<Boolean>) {
    TextButton(onClick = { dialogState.value = false }) { Text(stringResource(R.string.video_preview_discard_keep)) }
}

@Composable
internal fun ErrorDialogTitle() = Text(stringResource(R.string.video_preview_discard_title))

@Composable
internal fun ErrorDialogText() = Text(stringResource(R.string.video_preview_discard_text))

/**
 * Frames for the trim strip: one every 1/8 of the clip, scaled to [heightPx] tall. Frames the
 * retriever cannot give are left out; a non-positive duration gives none.
 */
internal fun loadPreviewImages(context: Context, uri: Uri, durationMs: Long, heightPx: Int): List<ImageBitmap> {
    if (durationMs <= 0L || heightPx <= 0) return emptyList()
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, uri)
        (0 until STRIP_FRAMES).mapNotNull { i ->
            val atUs = durationMs * 1000L * (2 * i + 1) / (2 * STRIP_FRAMES)
            val frame = retriever.getFrameAtTime(atUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return@mapNotNull null
            val width = (frame.width.toLong() * heightPx / frame.height.coerceAtLeast(1)).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(frame, width, heightPx, true).asImageBitmap()
        }
    } catch (e: RuntimeException) {
        emptyList()
    } finally {
        runCatching { retriever.release() }
    }
}

private const val STRIP_FRAMES = 8
