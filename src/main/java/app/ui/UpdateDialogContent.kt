/*
 * Builds the body of an app update dialog: an icon badge, a title, a version line, optional
 * release notes, one primary action and a closing text button. The primary action comes from
 * allowManualInstall, or else from the current download state. Each click handler is an action
 * object wrapped in remember and keyed on its inputs, so recomposition reuses it until those
 * inputs change. downloadState is read through .value, so a state change recomposes the action
 * area.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.network.UpdateChecker
import com.dranevio.messenger.network.UpdateInfo
import com.google.crypto.tink.shaded.protobuf.IconVectors
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun UpdateDialogContent(
    updateInfo: UpdateInfo,
    allowManualInstall: Boolean,
    context: Context,
    onInstall: () -> Unit,
    downloader: CoroutineScope,
    isMandatory: Boolean,
    downloadState: State<UpdateChecker.DownloadState>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
        // The badge fills with a gradient from primary at 0.88 alpha to full primary, clipped to
        // 14dp rounded corners.
        Box(modifier = Modifier.size(56.dp).clip(RoundedCornerShape(14.dp)).background(Brush.linearGradient(listOf(MaterialTheme.colorScheme.primary.copy(alpha = 0.88f), MaterialTheme.colorScheme.primary))), contentAlignment = Alignment.Center) {
            Icon(IconVectors.updateIcon(), null, modifier = Modifier.size(26.dp), tint = Color.White)
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = stringResource(2131886851), color = MaterialTheme.colorScheme.onSurface, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(6.dp))
        // The size appears only when sizeBytes is known, formatted by formatBytes; otherwise the
        // string takes just the version name.
        Text(
            text = if (updateInfo.sizeBytes != null) stringResource(2131886861, updateInfo.versionName, formatBytes(updateInfo.sizeBytes)) else stringResource(2131886860, updateInfo.versionName),
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp
        )
        // Notes and their spacer are added only when the notes are non-null and not blank.
        if (updateInfo.releaseNotes != null && !updateInfo.releaseNotes.isBlank()) {
            Spacer(modifier = Modifier.height(14.dp))
            Text(text = updateInfo.releaseNotes, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, lineHeight = 20.sp)
        }
        Spacer(modifier = Modifier.height(20.dp))
        // When manual install is allowed, the download state is never read and no progress is
        // shown.
        if (allowManualInstall) {
            showPrimaryAction(stringResource(2131886857), remember(context, onInstall) { ManualInstallAction(context, onInstall, 0) })
        } else {
            val state = downloadState.value
            // Any state outside the four listed branches falls to the empty else and shows no
            // primary action.
            when (state) {
                is UpdateChecker.DownloadState.Downloading -> showDownloadProgress(state)
                is UpdateChecker.DownloadState.Ready -> showPrimaryAction(stringResource(2131886854), remember(context, state) { InstallApkAction(context, state) })
                is UpdateChecker.DownloadState.Error -> {
                    // The error text sits above an UpdateLaunchAction built with 0 as its last
                    // argument, while the Idle branch passes 1.
                    Text(text = state.message, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                    Spacer(modifier = Modifier.height(10.dp))
                    showPrimaryAction(stringResource(2131886859), remember(downloader, context, updateInfo) { UpdateLaunchAction(downloader, context, updateInfo, 0) })
                }
                UpdateChecker.DownloadState.Idle -> showPrimaryAction(stringResource(2131886852), remember(downloader, context, updateInfo) { UpdateLaunchAction(downloader, context, updateInfo, 1) })
                else -> {}
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // This button appears in every state, and its handler is rebuilt only when isMandatory or
        // onInstall changes.
        TextButton(onClick = remember(isMandatory, onInstall) { ToggleAction(isMandatory, onInstall, 1) }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(2131886853), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
