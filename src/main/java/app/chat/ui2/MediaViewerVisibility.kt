/*
 * Holds an optional message id, a progress value defaulting to 0 and an optional viewed index.
 */
package app.chat.ui2

internal data class MediaViewerVisibility(
    val messageId: Int? = null,
    val progress: Float = 0f,
    val viewedIndex: Int? = null,
)
