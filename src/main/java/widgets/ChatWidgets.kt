package widgets

import androidx.compose.ui.geometry.Rect

/** What the composer's right-hand button does: send, confirm an edit, or record voice or video. */
enum class ComposerButtonMode { Send, Confirm, Voice, Video }

/** A request to open the photo viewer on [imageUrls] at [startIndex]. */
data class ImageViewerRequest(
    val imageUrls: List<String>,
    val startIndex: Int,
    val senderName: String?,
    val timeLabel: String?,
    val caption: String?,
    val sourceBounds: Rect?,
    /** Low-resolution preview URLs, one per image, shown while the full image loads. */
    val messageIds: List<String>? = null,
)

/** A request to open the video player on [videoUrl]. */
data class VideoViewerRequest(
    val videoUrl: String,
    val sourceBounds: Rect?,
    val title: String?,
)
