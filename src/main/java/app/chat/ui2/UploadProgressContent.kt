/*
 * Turns an optional upload model into the overlay's inputs and binds the message into the cancel
 * and retry callbacks.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.Message

@Composable
fun AnimatedVisibilityScope.UploadProgressContent(
    uploadState: MediaDisplayModel?,
    onCancel: (Message) -> Unit,
    message: Message,
    onRetry: (Message) -> Unit
) {
    // A null model or null upload state gives null progress and isUploading false.
    val progress = uploadState?.uploadState?.progress
    val isUploading = uploadState?.uploadState?.isUploading ?: false
    // Keyed on the callback and the message, so the same lambda instance is reused across
    // recompositions until either key changes.
    val onCancelLambda = remember(onCancel, message) { { onCancel(message) } }
    val onRetryLambda = remember(onRetry, message) { { onRetry(message) } }
    UploadProgressComponents.UploadProgressOverlay(
        progress = progress,
        isUploading = isUploading,
        onCancel = onCancelLambda,
        onRetry = onRetryLambda
    )
}
