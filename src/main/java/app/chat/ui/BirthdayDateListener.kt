/*
 * Writes the date picked in a DatePickerDialog into a birthday string state as day.month.year.
 */
package app.chat.ui

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.runtime.MutableState

public class BirthdayDateListener(
  private val `$birthday$delegate`: MutableState<String>,
  private val `$id`: Int,
) : DatePickerDialog.OnDateSetListener {
  public override fun onDateSet(
    view: DatePicker?,
    year: Int,
    month: Int,
    day: Int,
  ) {
    when(`$id`) {
      // The picker's month starts at 0, hence inc(): day 5, month 0, year 1990 becomes
      // "05.01.1990".
      0 -> `$birthday$delegate`.value = String.format("%02d.%02d.%04d", day, month.inc(), year)
      else -> `$birthday$delegate`.value = String.format("%02d.%02d.%04d", day, month.inc(), year)
    }
  }
}
