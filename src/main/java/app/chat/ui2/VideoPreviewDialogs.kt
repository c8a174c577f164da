package app.chat.ui2

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

// The video preview's "discard this video?" dialog (PlayerPanelContent): only its confirm button
// leaves the preview; dismissing keeps it open.

@Composable
internal fun ErrorDialogConfirmButton(onDismiss: () -> Unit) {
    // onDismiss is the action that discards the video and leaves the preview.
    TextButton(onClick = onDismiss) { Text(stringResource(R.string.video_preview_discard_confirm)) }
}

@Composable
internal fun ErrorDialogDismissButton(dialogState: MutableState<Boolean>) {
    // Only closes the dialog; the preview stays open with the video kept.
    TextButton(onClick = { dialogState.value = false }) { Text(stringResource(R.string.video_preview_discard_keep)) }
}

@Composable
internal fun ErrorDialogTitle() = Text(stringResource(R.string.video_preview_discard_title))

@Composable
internal fun ErrorDialogText() = Text(stringResource(R.string.video_preview_discard_text))
