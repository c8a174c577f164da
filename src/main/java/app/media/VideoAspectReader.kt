package app.media

import android.content.Context

/**
 * A video's displayed aspect (width / height, rotation applied), or null when it cannot be read.
 * The body is [VideoAspectRatioLoader]'s; it reads metadata without suspending, so the caller picks
 * the thread (MediaAspectLoader runs it on the pool dispatcher).
 */
suspend fun readVideoAspect(context: Context, source: String): Float? =
    VideoAspectRatioLoader(null, context, source).invokeSuspend(Unit) as Float?
