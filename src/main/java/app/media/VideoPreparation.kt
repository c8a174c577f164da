package app.media

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.effect.Presentation
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Turns a picked video into the file that is uploaded. The source is copied into the cache; then,
 * when a quality was chosen ([targetHeight], e.g. 720 or 480; null is "Auto" and keeps the
 * source's size), when [transcode] is asked for, or when the video is trimmed ([trimStartMs] from
 * the start, [trimEndMs] the end, null = to the end), it is re-encoded with Media3 Transformer.
 * A failed re-encode sends the copy as it is. Null when the source cannot be read.
 */
suspend fun prepareVideo(
    context: Context,
    uri: Uri,
    targetHeight: Int?,
    transcode: Boolean,
    trimStartMs: Long,
    trimEndMs: Long?,
): File? {
    val source = loadVideoSource(context, uri) ?: return null
    // A trim counts only if it cuts something: start above 0, or an end after the start. With
    // start 5000 and end 3000, the end is ignored and the clip runs from 5 s to the end.
    val trimmed = trimStartMs > 0 || (trimEndMs != null && trimEndMs > trimStartMs)
    // Nothing to change, so the cached copy is sent as it is.
    if (targetHeight == null && !transcode && !trimmed) return source
    val builder = MediaItem.Builder().setUri(Uri.fromFile(source))
    if (trimmed) {
        // A negative start becomes 0.
        val clip = MediaItem.ClippingConfiguration.Builder().setStartPositionMs(trimStartMs.coerceAtLeast(0))
        if (trimEndMs != null && trimEndMs > trimStartMs) clip.setEndPositionMs(trimEndMs)
        builder.setClippingConfiguration(clip.build())
    }
    // A height of 0 or below keeps the source's size; otherwise the width follows the source's
    // aspect.
    val effects = if (targetHeight != null && targetHeight > 0) listOf(Presentation.createForHeight(targetHeight)) else emptyList()
    val item = EditedMediaItem.Builder(builder.build()).setEffects(Effects(emptyList(), effects)).build()
    val output = File(context.cacheDir, "${source.nameWithoutExtension}_prepared.mp4")
    // Transformer reports on the looper of the thread that starts it.
    val result = withContext(Dispatchers.Main) { transcodeVideo(context, item, output, source, false, null) }
    // Any other result is the re-encoded file, so the copy is deleted. A failure returns the copy
    // itself, and the copy is kept.
    if (result != source) source.delete()
    return result
}
