/*
 * Value type bundling image URLs, a starting index, optional texts, a source Rect and cache keys.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Rect

data class PhotoViewerState(
    val urls: List<String>,
    val initialIndex: Int,
    val title: String?,
    val subtitle: String?,
    val caption: String?,
    val sourceRect: Rect?,
    val messageId: Int?,
    val placeholderCacheKeys: List<String?>?,
)
