/*
 * Holds what the chat UI needs to show one media item: its kind, aspect, local and remote sources,
 * cache keys and upload state. Only code within its module can construct it.
 */
package app.chat.ui2

data class MediaDisplayModel internal constructor(
    val kind: MediaKind,
    val layoutAspect: Float?,
    val localPreviewUrl: String?,
    val localPreviewUrls: List<String>?,
    val remoteUrl: String?,
    val remoteUrls: List<String>?,
    val stableCacheKey: String,
    val thumbnailKey: String,
    val finalKey: String,
    internal val uploadState: MediaUploadDisplayState,
) {
    val isVideo: Boolean get() = kind == MediaKind.Video || kind == MediaKind.RoundVideo
    val isGif: Boolean get() = kind == MediaKind.Gif
    val isDocument: Boolean get() = kind == MediaKind.Document

    /**
     * A round video is always square. Otherwise the stored aspect wins, falling back to
     * listeningAspect, which may itself be null.
     */
    fun resolveLayoutAspect(listeningAspect: Float?): Float? = when {
        kind == MediaKind.RoundVideo -> 1f
        layoutAspect != null -> layoutAspect
        else -> listeningAspect
    }
}
