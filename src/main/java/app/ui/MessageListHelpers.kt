package app.ui

import app.navigation.DateFormatter
import com.dranevio.messenger.network.Message
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The day a message belongs to, as the timeline's date header shows it ("12 декабря"); the
 * timestamp's date part is used, so every message of one day gets the same label.
 */
internal fun formatDate(createdAt: String): String {
    // The first ten characters are the yyyy-MM-dd part, so the time of day never changes which
    // day's label a message gets.
    val day = createdAt.take(10)
    // An unparsable date part is shown as those raw ten characters instead of failing.
    val date = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day) }.getOrNull() ?: return day
    return DateFormatter.formatDate(date)
}

/** A line the server writes into the chat itself (joined, left, renamed), shown as a service row. */
internal fun isServiceMessage(message: Message): Boolean =
    message.message_type == "service" || message.message_type == "system"
