/*
 * Exports an edited media item with a Media3 Transformer to H.264 video and AAC audio, suspending
 * until the export finishes. Completion is reported to PendingFiles, built from the continuation
 * and both files, through a PendingFilesListener. Cancelling the coroutine cancels the
 * transformer. If setup or start throws, the partial output is deleted and the fallback file is
 * returned.
 */
package app.media

import android.content.Context
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun transcodeVideo(
    context: Context,
    mediaItem: EditedMediaItem,
    outputFile: File,
    fallbackFile: File,
    onIoError: Boolean,
    videoBitrate: Int?
): File =
    suspendCancellableCoroutine { cont ->
        var transcoderRef: Transformer? = null
        val listener = PendingFiles(cont, outputFile, fallbackFile)
        // transcoderRef stays null until the build succeeds, so a cancellation before that point
        // has no transformer to cancel.
        cont.invokeOnCancellation {
            transcoderRef?.cancel()
        }
        try {
            val builder = Transformer.Builder(context)
            builder.setVideoMimeType("video/avc")

            builder.setAudioMimeType("audio/mp4a-latm")

            // Optional bitrate override
            if (videoBitrate != null) {
                val bitrate = videoBitrate
                // With fallback enabled, the encoder factory may adjust the requested settings
                // when the device encoder does not support them.
                builder.setEncoderFactory(
                    DefaultEncoderFactory.Builder(context)
                        .setRequestedVideoEncoderSettings(
                            VideoEncoderSettings.Builder()
                                .setBitrate(bitrate)
                                .build()
                        )
                        .setEnableFallback(true)
                        .build()
                )
            }

            builder.addListener(PendingFilesListener(listener))
            val transcoder = builder.build()
            // The reference is set before start, so a cancellation during the export reaches the
            // running transformer.
            transcoderRef = transcoder
            transcoder.start(mediaItem, outputFile.absolutePath)
        } catch (e: Throwable) {
            outputFile.delete()
            // The isActive check avoids resuming a continuation that was already cancelled or
            // resumed.
            if (cont.isActive) cont.resume(fallbackFile)
        }
    }
