/*
 * Opens a date picker dialog that writes the chosen date into birthdayState through
 * BirthdayDateListener, which also receives the mode. Mode 0 starts the picker at the date already
 * in the state when that text parses; any other mode always starts eighteen years before today.
 */
package app.chat.ui

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.Calendar

internal class BirthdayPickerAction(
    private val context: Context,
    private val birthdayState: MutableState<String>,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val text = birthdayState.value.trim()
                var defaultDate: Triple<Int, Int, Int>? = null
                if (!text.isBlank()) {
                    // Accepts year-first or day-first dates; an ISO time part after 'T' is cut off
                    val parts = (if (text.contains('T')) text.substringBefore('T') else text).split('.', '-', '/')
                    // Only exactly three parts give a start date; a part that fails toInt is
                    // swallowed here, and the fallback below is used instead.
                    if (parts.size == 3) {
                        try {
                            // A four-character first part means year first, so 1990-05-17T08:00
                            // becomes (1990, 4, 17); otherwise 17.05.1990 gives the same triple.
                            // One is taken off the month because DatePickerDialog counts months
                            // from zero.
                            defaultDate = if (parts[0].length == 4) {
                                Triple(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
                            } else {
                                Triple(parts[2].toInt(), parts[1].toInt() - 1, parts[0].toInt())
                            }
                        } catch (e: NumberFormatException) {
                        }
                    }
                }
                if (defaultDate == null) {
                    // With nothing parsed, the picker opens on today's day and month eighteen
                    // years back, read from Calendar's year, month and day-of-month fields.
                    val cal = Calendar.getInstance()
                    defaultDate = Triple(cal.get(1) - 18, cal.get(2), cal.get(5))
                }
                DatePickerDialog(
                    context,
                    BirthdayDateListener(birthdayState, 0),
                    defaultDate.first,
                    defaultDate.second,
                    defaultDate.third
                ).show()
            }

            else -> {
                val cal = Calendar.getInstance()
                DatePickerDialog(
                    context,
                    BirthdayDateListener(birthdayState, 1),
                    cal.get(1) - 18,
                    cal.get(2),
                    cal.get(5)
                ).show()
            }
        }
    }
}
