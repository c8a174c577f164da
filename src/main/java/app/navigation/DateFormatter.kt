/*
 * Parses server timestamps into Date values, formats them with Russian-locale patterns for day,
 * month and time, and checks whether a date is today or yesterday. Each SimpleDateFormat sits in a
 * ThreadLocal, because the class holds mutable state and is not thread-safe, so every thread gets
 * its own instance through get().
 */
package app.navigation

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {
    @JvmField
    val russianLocale = Locale("ru")

    private val parsingFormat =
        ThreadLocal.withInitial {
            // The quoted 'T' and 'Z' are literals, so no zone is parsed. The time is read in
            // UTC.
            SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }
    private val displayFormat =
        ThreadLocal.withInitial {
            SimpleDateFormat("dd MMMM", russianLocale)
        }
    private val timeFormat =
        ThreadLocal.withInitial {
            SimpleDateFormat("HH:mm", russianLocale)
        }
    val dateFormat =
        ThreadLocal.withInitial {
            SimpleDateFormat("d MMMM yyyy", russianLocale)
        }
    private val weekdayFormat =
        ThreadLocal.withInitial {
            SimpleDateFormat("EEEE", russianLocale)
        }
    private val fullDateFormat =
        ThreadLocal.withInitial {
            SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.US)
        }

    /**
     * Instant.parse handles ISO instants ending in Z, with or without fractional seconds; the
     * fallback pattern matches only whole seconds followed by a literal Z.
     */
    fun parseDate(dateStr: String?): Date? {
        if (dateStr.isNullOrBlank()) return null
        // ISO instants with a fraction of a second are read first; unparseable input returns null
        // instead of throwing.
        return runCatching { Date.from(java.time.Instant.parse(dateStr)) }.getOrNull()
            ?: runCatching { parsingFormat.get()!!.parse(dateStr) }.getOrNull()
    }

    /**
     * Gives the day and full month name in Russian, with no year or time, in the device's default
     * time zone.
     */
    fun formatDate(date: Date): String = displayFormat.get()!!.format(date)

    fun formatTime(date: Date): String = timeFormat.get()!!.format(date)

    /**
     * Compares both year and day of year in the default time zone, because a day-of-year value
     * repeats every year.
     */
    fun isSameDay(date: Date): Boolean {
        val cal = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        return cal[Calendar.YEAR] == today[Calendar.YEAR] &&
            cal[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }

    fun isYesterday(date: Date): Boolean {
        val cal = Calendar.getInstance().apply { time = date }
        val yesterday =
            Calendar.getInstance().apply {
                // Calendar.add rolls the larger fields over, so on the first day of a year this
                // lands on the previous year's last day, with YEAR decremented.
                add(Calendar.DAY_OF_YEAR, -1)
            }
        return cal[Calendar.YEAR] == yesterday[Calendar.YEAR] &&
            cal[Calendar.DAY_OF_YEAR] == yesterday[Calendar.DAY_OF_YEAR]
    }
}
