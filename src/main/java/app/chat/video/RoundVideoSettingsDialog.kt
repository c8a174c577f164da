/*
 * Shows a dialog with two radio groups, one for round video height and one for frame rate, using
 * the options from QualityOptions. Each group's current choice is a remembered int state seeded
 * from "round_video_prefs". A tap on a row passes the value, the context, that state and a group
 * number (0 for quality, 1 for fps) to PreferenceWriter. OK and dismiss only call onDismiss.
 */
package app.chat.video

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quality.settings.PreferenceWriter
import com.dranevio.messenger.R

/**
 * Round video quality (height 0 lets the uploader pick one from the network) and frame rate, from QualityOptions. Each choice is written to "round_video_prefs" at once
 * (quality_height, fps), the keys the recorder and the uploader read.
 */
@Composable
fun RoundVideoSettingsDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Keyed on context, so a new context reopens the preferences file.
    val prefs = remember(context) { context.getSharedPreferences("round_video_prefs", Context.MODE_PRIVATE) }
    // With nothing stored, quality starts at 0 (auto) and fps at 30; these states have no key, so
    // the file is read once per dialog entry.
    val quality = remember { mutableIntStateOf(prefs.getInt("quality_height", 0)) }
    val fps = remember { mutableIntStateOf(prefs.getInt("fps", 30)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.round_video)) },
        text = {
            Column {
                Text(stringResource(R.string.quality_title), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                // Height 0 gets the auto label; any other height is shown as, for example, "720p".
                app.media.QualityOptions.videoHeights.forEach { h ->
                    ChoiceRow(if (h == 0) stringResource(R.string.video_quality_auto_title) else "${h}p", quality.intValue == h, PreferenceWriter(h, context, quality, 0))
                }
                Text("FPS", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp))
                app.media.QualityOptions.refreshRates.forEach { f ->
                    ChoiceRow("$f FPS", fps.intValue == f, PreferenceWriter(f, context, fps, 1))
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
    )
}

/**
 * The whole row and its radio button both call onSelect, so tapping the label also picks the
 * option.
 */
@Composable
private fun ChoiceRow(label: String, selected: Boolean, onSelect: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
    }
}
