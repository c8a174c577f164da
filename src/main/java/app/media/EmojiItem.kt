package app.media

/** Tabs of the emoji panel, in tab order; RECENT is filled from the user's recent picks. */
enum class EmojiCategory { RECENT, SMILEYS, ANIMALS, FOOD, ACTIVITIES, TRAVEL, OBJECTS, SYMBOLS, FLAGS }

/**
 * One emoji of the table: its text, its cell (column, row) on the 66 px sprite sheet and its
 * category.
 */
data class EmojiItem(val emoji: String, val col: Int, val row: Int, val category: EmojiCategory) {
    /** The emoji's text, the key text matching looks it up by. */
    val unicode: String get() = emoji

    /** Dash-separated hexadecimal code points ("263a-fe0f"), stable across spellings of the text. */
    val code: String get() = emoji.codePoints().toArray().joinToString("-") { Integer.toHexString(it) }

}
