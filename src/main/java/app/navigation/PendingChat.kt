package app.navigation

/**
 * Container for incoming chat data awaiting navigation.
 */
data class PendingChat(
    val chatId: Int,
    val title: String,
    val avatarUrl: String?,
    val isChannel: Boolean,
    val isGroup: Boolean,
    val messageId: Int?,
)
