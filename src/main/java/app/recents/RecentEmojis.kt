package app.recents

import android.content.Context
import app.media.EmojiData
import app.media.EmojiItem

// Same store the composer writes on send: "emoji_prefs"/"recent_emojis", comma-joined, newest first.
private const val PREFS = "emoji_prefs"
private const val KEY = "recent_emojis"
private const val MAX_RECENTS = 42

private fun stored(context: Context): MutableList<String> {
    val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""
    return if (raw.isEmpty()) mutableListOf() else raw.split(",").toMutableList()
}

/** The recent emojis, newest first; entries that are not in the emoji table are skipped. */
fun loadRecentEmojis(context: Context): List<EmojiItem> =
    stored(context).mapNotNull { EmojiData.BY_NAME[EmojiData.normalize(it)] }

/** Moves [emoji] to the front of the recents (no duplicates), keeping at most 42. */
fun addRecentEmoji(context: Context, emoji: EmojiItem) {
    val list = stored(context)
    list.remove(emoji.emoji)
    list.add(0, emoji.emoji)
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putString(KEY, list.take(MAX_RECENTS).joinToString(",")).apply()
}
