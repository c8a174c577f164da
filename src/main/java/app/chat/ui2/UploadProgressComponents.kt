package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranevio.messenger.R

/** The overlay drawn over a media bubble while its upload runs or after it failed. */
object UploadProgressComponents {
    /**
     * While uploading: a ring (determinate once [progress] 0..1 is known) with a cross that cancels.
     * Not uploading any more (the upload failed or was stopped): a retry button.
     */
    @Composable
    fun UploadProgressOverlay(progress: Float?, isUploading: Boolean, onCancel: () -> Unit, onRetry: () -> Unit) {
        // The whole 48 dp circle is the tap target, and the same tap cancels while uploading and
        // retries otherwise, so the icon shown must match isUploading.
        Box(
            Modifier.size(48.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.55f))
                .clickable(onClick = if (isUploading) onCancel else onRetry),
            contentAlignment = Alignment.Center,
        ) {
            if (isUploading) {
                if (progress != null) {
                    // Out-of-range values are clamped: 1.2 draws a full ring and -0.1 an empty
                    // one.
                    CircularProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = Modifier.size(40.dp), color = Color.White, strokeWidth = 3.dp)
                } else {
                    // No fraction known yet, so the ring spins indeterminately.
                    CircularProgressIndicator(Modifier.size(40.dp), Color.White, 3.dp)
                }
                // Drawn after the ring, so the cross sits on top of it in the centre.
                Icon(Icons.Filled.Close, stringResource(R.string.cancel), Modifier.size(20.dp), tint = Color.White)
            } else {
                Icon(Icons.Filled.Refresh, stringResource(R.string.retry), Modifier.size(24.dp), tint = Color.White)
            }
        }
    }
}
