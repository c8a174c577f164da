package app.chat.ui

import android.content.Context
import com.dranevio.messenger.R
import java.time.DateTimeException
import java.time.LocalDate

/** Reads a "DD.MM.YYYY" birthday as typed or picked; null when it is not a real date. */
private fun parseBirthday(text: String): LocalDate? {
    // The date is day-first with dots. "7.5.2000" is accepted; any other separator gives a part
    // count other than 3, which means null.
    val parts = text.trim().split('.')
    if (parts.size != 3) return null
    return try {
        // LocalDate.of rejects dates that do not exist. "31.02.2024" throws DateTimeException and
        // yields null.
        LocalDate.of(parts[2].toInt(), parts[1].toInt(), parts[0].toInt())
    } catch (e: NumberFormatException) {
        null
    } catch (e: DateTimeException) {
        null
    }
}

/**
 * Why the birthday cannot be saved, or null when it can: an empty field is fine (nothing is sent),
 * a date that does not exist or lies in the future is not.
 */
fun birthdayAgeError(context: Context, text: String): String? {
    if (text.isBlank()) return null
    val date = parseBirthday(text) ?: return context.getString(R.string.profile_birthday_invalid)
    // Today is accepted; only a date after today is refused. Both refusals share one message.
    return if (date.isAfter(LocalDate.now())) context.getString(R.string.profile_birthday_invalid) else null
}

/** The birthday in the server's "YYYY-MM-DD" form, or null when the field is empty or not a date. */
fun birthdayIsoOrNull(text: String): String? = parseBirthday(text)?.toString()
