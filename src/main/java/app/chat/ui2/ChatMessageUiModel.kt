/*
 * Holds precomputed display flags for one chat message. The derived properties read the stored
 * fields on every access and keep no cached result.
 */
package app.chat.ui2

import app.media.EmojiOccurrence

/**
 * Вычисляемые признаки сообщения.
 */
data class ChatMessageUiModel(
    val stableKey: String,
    val isOwn: Boolean,
    val hasCaption: Boolean,
    val emojiOnlyCount: Int,
    val emojiOccurrences: List<EmojiOccurrence>,
    val media: MediaDisplayModel?,
    val bubbleKind: MessageStyle,
    val metaPlacement: MessageLayout
) {
    val hasMedia: Boolean get() = media != null
    val isEmojiOnly: Boolean get() = emojiOnlyCount > 0
    /**
     * True for the big-emoji or pure round-video styles, or for sticker media whatever the style.
     * Null media fails only the sticker check.
     */
    val isBubbleless: Boolean get() =
        bubbleKind == MessageStyle.BigEmoji ||
            bubbleKind == MessageStyle.PureRoundVideo ||
            media?.kind == MediaKind.Sticker
}
