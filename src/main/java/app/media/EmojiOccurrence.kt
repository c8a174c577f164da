/*
 * Pairs a matched emoji with its end-exclusive char range in the scanned text.
 */
package app.media

data class EmojiOccurrence(
    val emoji: EmojiItem,

    val range: IntRange
)
