/*
 * Finds known emoji sequences in text by scanning and taking the longest match at each position.
 * It also tells whether a text consists only of a few emojis. Lookup tables are built lazily from
 * EmojiData.ALL_LIST on first use. findEmojis results are kept per input text in an LRU cache of
 * 256 entries.
 */
package app.media

import android.util.LruCache

object EmojiMatcher {

    private val cache = LruCache<String, List<EmojiOccurrence>>(256)

    private val emojiByUnicode by lazy(LazyThreadSafetyMode.PUBLICATION) {
        EmojiData.ALL_LIST.associateBy { it.unicode }
    }

    // Longest sequences first, so the longest match wins.
    private val candidateLengths by lazy(LazyThreadSafetyMode.PUBLICATION) {
        EmojiData.ALL_LIST.map { it.unicode.length }.distinct().sortedDescending()
    }

    /** Returns the number of emojis if the text consists of at most three emojis only, else 0. */
    fun emojiOnlyCount(text: String, occurrences: List<EmojiOccurrence>): Int {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return 0
        // No emojis, or more than three, counts as not emoji-only.
        if (occurrences.isEmpty() || occurrences.size > 3) return 0
        val emojiLength = occurrences.sumOf { it.emoji.unicode.length }
        // Only spaces and newlines are removed. Example: two occurrences of unicode length 2
        // separated by a space give a stripped length of 4, which matches the sum of 4, so 2 is
        // returned.
        return if (trimmed.replace(" ", "").replace("\n", "").length == emojiLength) occurrences.size else 0
    }

    fun findEmojis(text: String): List<EmojiOccurrence> {
        if (text.isEmpty()) return emptyList()
        cache.get(text)?.let { return it }
        val result = ArrayList<EmojiOccurrence>()
        val length = text.length
        var index = 0
        while (index < length) {
            val ch = text[index]
            // Only positions that start with a high surrogate or a char at or above U+2000 are
            // tried, so ASCII and Latin text skips the lookup.
            if (Character.isHighSurrogate(ch) || ch >= '\u2000') {
                var matched = 0
                for (candidate in candidateLengths) {
                    val end = index + candidate
                    if (end > length) continue
                    val emoji = emojiByUnicode[text.substring(index, end)] ?: continue
                    result.add(EmojiOccurrence(emoji, index until end))
                    matched = candidate
                    break
                }
                // On a match the scan jumps past the whole sequence, so occurrences never overlap.
                // Otherwise it moves on by one char.
                if (matched > 0) {
                    index += matched
                    continue
                }
            }
            index++
        }
        // Empty results are cached too. The same list instance is stored and returned.
        cache.put(text, result)
        return result
    }
}
