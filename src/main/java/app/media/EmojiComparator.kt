package app.media

/**
 * Orders emojis longest text first (so a multi-code-point sequence comes before the emoji it starts
 * with), then by text, which gives a stable order for equal lengths.
 */
class EmojiComparator : Comparator<EmojiItem> {
    override fun compare(a: EmojiItem, b: EmojiItem): Int {
        // b is compared to a so longer text sorts first. length counts UTF-16 units, not code
        // points.
        val byLength = b.emoji.length.compareTo(a.emoji.length)
        return if (byLength != 0) byLength else a.emoji.compareTo(b.emoji)
    }
}
