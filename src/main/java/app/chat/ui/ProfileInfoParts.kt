package app.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R
import ui.dranevio.dranevioColors

/**
 * A stored birthday ("YYYY-MM-DD", optionally with an ISO time part, or already "DD.MM.YYYY") as
 * "DD.MM.YYYY"; null when there is none or it does not split into day, month and year.
 */
fun formatBirthday(birthday: String?): String? {
    // An ISO time part is dropped: "2000-05-07T10:00:00Z" becomes "2000-05-07". A blank value
    // splits into one part and returns null.
    val raw = birthday?.trim()?.substringBefore('T') ?: return null
    val parts = raw.split('.', '-', '/')
    // Only the shape is checked: exactly three non-empty, all-digit parts.
    if (parts.size != 3 || parts.any { p -> p.isEmpty() || !p.all { it.isDigit() } }) return null
    // A four-digit first part means year first, so "2000-5-7" gives day "7", month "5", year
    // "2000".
    val (day, month, year) = if (parts[0].length == 4) Triple(parts[2], parts[1], parts[0]) else Triple(parts[0], parts[1], parts[2])
    // "2000-5-7" gives "07.05.2000". The year is not padded.
    return "${day.padStart(2, '0')}.${month.padStart(2, '0')}.$year"
}

/** The "@username" row of a profile card, laid out like a read-only field; a tap calls onStatusClick. */
@Composable
fun UserTitleText(username: String?, onStatusClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onStatusClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(stringResource(R.string.auth_username_label), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(2.dp))
        // A null or blank username shows the ui_empty placeholder instead of a bare "@".
        Text(if (username.isNullOrBlank()) stringResource(R.string.ui_empty) else "@$username", fontSize = 16.sp, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Medium)
    }
    // The divider sits outside the clickable column, so it is not part of the tap target.
    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.dranevioColors.divider)
}
