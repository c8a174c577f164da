/*
 * Private composable that wraps UpdateDialogContent in a surface with 24dp rounded corners and 4dp
 * tonal elevation, passing every parameter through unchanged. It first runs
 * PreferredRefreshRateEffect within the same composition.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import app.media.PreferredRefreshRateEffect
import com.dranevio.messenger.network.UpdateChecker
import com.dranevio.messenger.network.UpdateInfo
import kotlinx.coroutines.CoroutineScope

@Composable
private fun UpdateDialogSurface(
    updateInfo: UpdateInfo,
    allowManualInstall: Boolean,
    context: Context,
    onInstall: () -> Unit,
    downloader: CoroutineScope,
    isMandatory: Boolean,
    downloadState: State<UpdateChecker.DownloadState>
) {
    PreferredRefreshRateEffect()
    // The surface color comes from the theme, so the dialog follows light and dark schemes.
    Surface(shape = RoundedCornerShape(24.dp), color = MaterialTheme.colorScheme.surface, tonalElevation = 4.dp) {
        UpdateDialogContent(updateInfo, allowManualInstall, context, onInstall, downloader, isMandatory, downloadState)
    }
}
