/*
 * Runs LoadVideoMetadataSuspend on the IO dispatcher and casts its result to VideoPreviewMetadata,
 * throwing if it is another type.
 */
package app.chat.ui2

import kotlinx.coroutines.withContext

internal suspend fun LoadImageCoroutine(
    context: android.content.Context,
    uri: android.net.Uri,
): VideoPreviewMetadata {
    val metadata = withContext(kotlinx.coroutines.Dispatchers.IO) {
        LoadVideoMetadataSuspend(context, uri, null).invokeSuspend(Unit) as VideoPreviewMetadata
    }
    return metadata
}
