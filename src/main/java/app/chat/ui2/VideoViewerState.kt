package app.chat.ui2

import androidx.compose.ui.geometry.Rect

/** State for the video viewer. */
internal data class VideoViewerState(
	val url: String,
	val sourceRect: Rect?,
	val messageId: Int?,
	val placeholderCacheKey: String?
)
