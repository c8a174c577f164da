package app.media

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object FileUtils {
    /**
     * Copies what [uri] points at into a new file in the cache directory, named with [prefix] and
     * the extension [extensionFor] gives for the content's MIME type; null when it cannot be read.
     */
    suspend fun copyUriToTempFile(context: Context, uri: Uri, prefix: String, extensionFor: (String?) -> String?): File? =
        withContext(Dispatchers.IO) {
            val extension = extensionFor(context.contentResolver.getType(uri))
                ?: uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
            val file = File.createTempFile("${prefix}_", if (extension != null) ".$extension" else null, context.cacheDir)
            try {
                val input = context.contentResolver.openInputStream(uri) ?: run { file.delete(); return@withContext null }
                input.use { source -> file.outputStream().use { source.copyTo(it) } }
                file
            } catch (e: Exception) {
                file.delete()
                null
            }
        }
}
