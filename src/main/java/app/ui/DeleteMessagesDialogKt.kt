/*
 * Shows a confirmation dialog for deleting one or more messages, with a "delete for everyone"
 * checkbox whose last choice is remembered in the "delete_prefs" shared preferences. The checkbox
 * starts from the stored value when the dialog enters composition and is toggled only in local
 * state. The new value is written back only when the user confirms, just before onConfirm receives
 * that same value. Cancel, back press or a tap outside calls onDismiss and leaves the stored
 * choice unchanged.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.edit
import com.dranevio.messenger.R

/**
 * count only selects the singular or plural title, userName only selects which checkbox label is
 * shown, and onConfirm receives the checkbox state; the dialog never closes itself, so the caller
 * must remove it after either callback.
 */
@Composable
public fun DeleteMessagesDialog(
    count: Int,
    userName: String?,
    onDismiss: () -> Unit,
    onConfirm: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // remember has no keys, so the preference is read once each time the dialog enters
    // composition; mode 0 is Context.MODE_PRIVATE, and a missing key reads as false (unchecked).
    var dep by remember {
        mutableStateOf(
            context.getSharedPreferences("delete_prefs", 0)
                .getBoolean("delete_for_everyone", false)
        )
    }

    // usePlatformDefaultWidth = false drops the platform's default dialog width, so the Surface's
    // widthIn(max = 480.dp) alone limits how wide the card gets.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            decorFitsSystemWindows = true,
            usePlatformDefaultWidth = false
        ),
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            tonalElevation = 8.dp,
            modifier = Modifier.widthIn(max = 480.dp)
        ) {
            Column(modifier = Modifier.padding(24.dp)) {
                // Title
                Text(
                    text = if (count == 1) "Delete Message" else "Delete $count Messages",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    softWrap = true,
                )
                Spacer(Modifier.height(16.dp))

                // Checkbox: delete for everyone
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { dep = !dep },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(
                        checked = dep,
                        onCheckedChange = { dep = it },
                        colors = CheckboxDefaults.colors(
                            checkedColor = MaterialTheme.colorScheme.primary,
                            uncheckedColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                    )
                    // Any non-null userName selects the string resource, and the name itself is
                    // not inserted into it; a null userName falls back to the literal English
                    // label.
                    Text(
                        text = userName
                            ?.let { stringResource(R.string.messages_may_be_deleted) }
                            ?: "Delete for everyone",
                        fontSize = 15.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                    )
                }

                Spacer(Modifier.height(24.dp))

                // Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // Cancel does not save, so toggling the checkbox and then cancelling keeps the
                    // previously stored choice.
                    TextButton(onClick = onDismiss) {
                        Text(
                            text = stringResource(R.string.cancel),
                            fontSize = 15.sp,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // The preference is saved before onConfirm runs, so the choice is kept even if
                    // the callback removes the dialog at once; the KTX edit block applies the
                    // change asynchronously by default.
                    TextButton(
                        onClick = {
                            context.getSharedPreferences("delete_prefs", 0)
                                .edit { putBoolean("delete_for_everyone", dep) }
                            onConfirm(dep)
                        },
                    ) {
                        Text(
                            text = stringResource(R.string.delete),
                            fontSize = 15.sp,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }
}
