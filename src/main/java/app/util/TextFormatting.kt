package app.util

import app.navigation.DateFormatter
import java.time.Instant
import java.util.Date

/**
 * Picks the Russian plural form for [count] ("1 участник", "3 участника", "5 участников") and
 * prefixes the number.
 */
fun pluralize(count: Int, one: String, few: String, many: String): String {
    val mod10 = count % 10
    // The mod100 checks send 11–14 to the many form: 11 участников, 21 участник, 112 участников.
    val mod100 = count % 100
    // A negative count gives negative remainders and always takes the many form.
    val form = when {
        mod10 == 1 && mod100 != 11 -> one
        mod10 in 2..4 && mod100 !in 12..14 -> few
        else -> many
    }
    return "$count $form"
}

/**
 * Last-seen text: "сегодня в 14:05", "вчера в 09:10" or "12 декабря в 18:00"; a missing or
 * unreadable timestamp reads "давно".
 */
fun formatLastSeen(lastSeen: String?): String {
    val date = parseTimestamp(lastSeen) ?: return "давно"
    val time = DateFormatter.formatTime(date)
    return when {
        DateFormatter.isSameDay(date) -> "сегодня в $time"
        DateFormatter.isYesterday(date) -> "вчера в $time"
        else -> "${DateFormatter.formatDate(date)} в $time"
    }
}

/** The server writes ISO-8601 instants ("2026-12-12T23:30:00.123Z"); older rows use the app's own pattern. */
private fun parseTimestamp(value: String?): Date? {
    if (value.isNullOrBlank()) return null
    // An ISO instant is tried first; anything else falls back to DateFormatter.parseDate, and
    // failing both gives null.
    return runCatching { Date.from(Instant.parse(value)) }.getOrNull() ?: DateFormatter.parseDate(value)
}
