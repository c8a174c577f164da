/*
 * Supplies the body of an animated-visibility block for one message's upload, reading progress,
 * uploaded count and the uploading flag from the media model. Cancel and retry are wrapped as
 * MessageAction objects remembered per callback and message, so they are rebuilt only when those
 * inputs change.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.chat.ui2.UploadProgressComponents.UploadProgressOverlay

internal class UploadProgressVisibility(
    private val uploadState: MediaDisplayModel?,
    private val onCancel: (com.dranevio.messenger.network.Message) -> Unit,
    private val message: com.dranevio.messenger.network.Message,
    private val onRetry: (com.dranevio.messenger.network.Message) -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        val progress = uploadState?.uploadState?.progress
        val progressCount = uploadState?.uploadState?.uploadedCount ?: 0
        // A null model or upload state gives count 0, which hides the overlay.
        val isVisible = progressCount >= 1
        // A missing upload state counts as not uploading.
        val isUploading = uploadState?.uploadState?.isUploading == true
        val onCancelAction = remember(onCancel, message) {
            MessageAction(onCancel, message, 5)
        }
        val onRetryAction = remember(onRetry, message) {
            MessageAction(onRetry, message, 6)
        }
        if (isVisible) UploadProgressOverlay(
            progress = progress,
            isUploading = isUploading,
            onCancel = { onCancelAction() },
            onRetry = { onRetryAction() },
        )
    }
}
