package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.chat.ui2.UploadProgressComponents

/**
 * The transfer ring centred on a media poster while its file is still moving. An own message is
 * uploading: the ring runs (indeterminate until [progress] is known) and a tap cancels. An incoming
 * one with a known [progress] is downloading and a tap cancels too; without progress nothing runs,
 * so the button offers [onRetry] to fetch it again.
 */
@Composable
fun DownloadRing(progress: Float?, isOwn: Boolean, onRetry: () -> Unit, onCancel: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        UploadProgressComponents.UploadProgressOverlay(
            progress = progress,
            isUploading = isOwn || progress != null,
            onCancel = onCancel,
            onRetry = onRetry,
        )
    }
}
