/*
 * Animated-visibility content that shows the upload progress overlay from captured values; the
 * visibility scope is not used.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.chat.ui2.UploadProgressOverlay

private class UploadOverlayContent(
    private val onCancel: () -> Unit,
    private val onDismiss: () -> Unit,
    private val progress: Float?,
    private val isVisible: Boolean
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Progress reaches the overlay only while visible; when hidden, the overlay gets null
        // whatever fraction is held.
        UploadProgressOverlay(
            progressFraction = if (isVisible) progress else null,
            isVisible = isVisible,
            onCancel = onCancel,
            onDismiss = onDismiss
        )
    }
}
