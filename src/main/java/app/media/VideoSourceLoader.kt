package app.media

import android.content.Context
import android.net.Uri

/**
 * Hands [source] to [FileUtils.copyUriToTempFile] with the "video_source" name
 * and the MIME type to extension lookup.
 */
internal suspend fun loadVideoSource(context: Context, source: Uri) =
    FileUtils.copyUriToTempFile(context, source, "video_source", ::mapMimeToExtension)
