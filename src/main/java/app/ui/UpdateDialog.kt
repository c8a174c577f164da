/*
 * Builds the update prompt from UpdateInfo and the shared UpdateChecker.downloadState. The body
 * shows the version, any release notes and the download's progress or error, and the confirm
 * button changes with that same state. Store installs go to UpdateAction without downloading.
 * Other builds start UpdateChecker.download and offer InstallApkAction once the state is Ready.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranevio.messenger.R
import com.dranevio.messenger.network.UpdateChecker
import com.dranevio.messenger.network.UpdateInfo
import kotlinx.coroutines.launch

/**
 * Offers a newer release. A build installed from the Play Store is sent to its store page; any
 * other build downloads the APK (with progress) and then hands it to the system installer.
 */
@Composable
fun UpdateDialog(info: UpdateInfo, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The scope is cancelled when the dialog leaves composition, which also cancels a download
    // launched from it.
    val scope = rememberCoroutineScope()
    // Reading the state through the delegate recomposes the dialog on each download update.
    val download by UpdateChecker.downloadState
    // The install source is checked once for each context, not on every recomposition.
    val fromStore = remember(context) { UpdateChecker.isInstalledFromPlayStore(context) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.update_dialog_title)) },
        text = {
            Column {
                Text(stringResource(R.string.update_version, info.versionName))
                val notes = info.releaseNotes
                // Null or blank notes are skipped, so no empty line with 8 dp top padding appears.
                if (!notes.isNullOrBlank()) Text(notes, modifier = Modifier.padding(top = 8.dp))
                // Only Downloading and Error add a line; every other state leaves the body as it
                // is.
                when (val state = download) {
                    is UpdateChecker.DownloadState.Downloading ->
                        LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth().padding(top = 12.dp))
                    is UpdateChecker.DownloadState.Error ->
                        Text(state.message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 12.dp))
                    else -> {}
                }
            }
        },
        confirmButton = {
            val state = download
            when {
                // The store branch comes first, so it is taken whatever the download state is.
                fromStore -> TextButton(onClick = UpdateAction(context, onDismiss, 0)) {
                    Text(stringResource(R.string.update_now))
                }
                // Ready carries the downloaded file's state, and it is passed as built to
                // InstallApkAction.
                state is UpdateChecker.DownloadState.Ready -> TextButton(onClick = InstallApkAction(context, state)) {
                    Text(stringResource(R.string.update_install))
                }
                // No confirm button is shown while a download runs, so a second download cannot
                // start from here.
                state is UpdateChecker.DownloadState.Downloading -> {}
                else -> TextButton(onClick = { scope.launch { UpdateChecker.download(context, info) } }) {
                    // After an Error the same button reads as retry and calls download again with
                    // the same info.
                    Text(stringResource(if (state is UpdateChecker.DownloadState.Error) R.string.update_retry else R.string.update_download))
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.update_later)) } },
    )
}
