package app.ui.theme

/** The quick reactions offered above a message, in display order. */
object ReactionEmojis {
    /**
     * The heart includes a variation selector; compare whole strings, not single characters.
     */
    val list: List<String> = listOf("👍", "❤️", "😂", "😮", "😢", "🔥", "👎")
}
