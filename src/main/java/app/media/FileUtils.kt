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
 * Helpers that copy picked content into the cache directory and re-encode videos before sending.
 */
object FileUtils {
    /**
     * Copies what [uri] points at into a new file in the cache directory, named with [prefix] and
     * the extension [extensionFor] gives for the content's MIME type; null when it cannot be read.
     */
    suspend fun copyUriToTempFile(context: Context, uri: Uri, prefix: String, extensionFor: (String?) -> String?): File? =
        withContext(Dispatchers.IO) {
            // The MIME mapping wins; otherwise the text after the last dot of the URI's last
            // segment is used, if any.
            val extension = extensionFor(context.contentResolver.getType(uri))
                ?: uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
            // With a null suffix, createTempFile names the file with ".tmp".
            val file = File.createTempFile("${prefix}_", if (extension != null) ".$extension" else null, context.cacheDir)
            try {
                // A null stream means nothing can be read, so the empty temp file is deleted.
                val input = context.contentResolver.openInputStream(uri) ?: run { file.delete(); return@withContext null }
                input.use { source -> file.outputStream().use { source.copyTo(it) } }
                file
            } catch (e: Exception) {
                file.delete()
                null
            }
        }

    /**
     * Copies what [uri] points at into a new cache file named with [prefix] (blocking); the
     * extension comes from the content's MIME type. Null when it cannot be read.
     */
    fun copyUriToFile(context: Context, uri: Uri, prefix: String): File? {
        val extension = mapMimeToExtension(context.contentResolver.getType(uri))
            ?: uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() && it.length <= 5 }
        val file = File.createTempFile("${prefix}_", if (extension != null) ".$extension" else null, context.cacheDir)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: run { file.delete(); return null }
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            // An empty copy counts as unreadable and is deleted.
            file.takeIf { it.length() > 0 } ?: run { file.delete(); null }
        } catch (e: Exception) {
            file.delete()
            null
        }
    }

    /**
     * Re-encodes [file] to H.264/AAC scaled to [height] lines (the width follows the aspect
     * ratio) with Media3 Transformer. When the video cannot be transcoded, [file] itself is
     * returned so the recording is still sent.
     */
    suspend fun compressVideo(context: Context, file: File, height: Int): File {
        // A height of 0 or less, or a path that is not a file, skips transcoding.
        if (height <= 0 || !file.isFile) return file
        // The name comes from the input and the height, so two runs on the same file at the same
        // height share this path.
        val output = File(context.cacheDir, "${file.nameWithoutExtension}_${height}p.mp4")
        val item = EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(file)))
            .setEffects(Effects(emptyList(), listOf(Presentation.createForHeight(height))))
            .build()
        // Transformer reports on the looper of the thread that starts it.
        val result = withContext(Dispatchers.Main) {
            transcodeVideo(context, item, output, file, false, null)
        }
        // Only a non-empty file at the expected path counts as success. Otherwise any partial
        // output is deleted and the original is sent.
        return if (result == output && output.length() > 0) result else file.also { output.delete() }
    }
}
