package app.media

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Passes [source] as a file Uri to [FileUtils.loadFromUri].
 */
internal suspend fun loadFileSource(context: Context, source: File) = run {
    // Uri.fromFile gives a file scheme Uri for the path.
    val fileUri = Uri.fromFile(source)
    FileUtils.loadFromUri(context, fileUri)
}
