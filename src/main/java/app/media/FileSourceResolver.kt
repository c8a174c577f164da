package app.media

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Passes [source] as a file Uri to [loadVideoSource].
 */
internal suspend fun resolveFileSource(context: Context, source: File) = run {
    // Uri.fromFile gives a file scheme Uri for the path.
    val fileUri = Uri.fromFile(source)
    loadVideoSource(context, fileUri)
}
