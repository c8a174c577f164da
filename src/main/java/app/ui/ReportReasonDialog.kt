/*
 * Lists reportReasons as tappable rows inside an AlertDialog. The tapped row's key goes to
 * onSelect, while both the cancel button and a dismissal outside the dialog call onDismiss.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranevio.messenger.R

/** The reasons a complaint can give: the key sent to the server and its label. */
val reportReasons: List<Pair<String, Int>> = listOf(
    "spam" to R.string.report_reason_spam,
    "abuse" to R.string.report_reason_abuse,
    "violence" to R.string.report_reason_violence,
    "adult" to R.string.report_reason_adult,
    "other" to R.string.report_reason_other,
)

/** Asks why a user is reported; [onSelect] gets the chosen reason's key. */
@Composable
fun ReportReasonDialog(onDismiss: () -> Unit, onSelect: (String) -> Unit) {
    // confirmButton is empty because tapping a reason row is the confirmation. Nothing here closes
    // the dialog after onSelect, so the caller must stop showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        title = { Text(stringResource(R.string.report_complaint_title)) },
        text = {
            Column {
                // Rows follow the list's order, and each row spans the full width with 12 dp
                // vertical padding, so the whole line is the tap target.
                reportReasons.forEach { (key, label) ->
                    Text(
                        stringResource(label),
                        Modifier.fillMaxWidth().clickable { onSelect(key) }.padding(vertical = 12.dp),
                    )
                }
            }
        },
    )
}
