package app.chat.ui2

/**
 * placeholderCacheKeys and its elements may be null, so each photo can lack a placeholder key.
 */
data class PhotoViewerState(
    val urls: List<String>,
    val initialIndex: Int,
    val title: String?,
    val subtitle: String?,
    val caption: String?,
    val sourceRect: b1.d_2?,
    val messageId: Int?,
    val placeholderCacheKeys: List<String?>?,
)
