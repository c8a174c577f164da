package app.chat.ui2

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Shows [text] as a placeholder while [caption] is empty, followed by the
 * inner field content.
 */
class CaptionOverlay(
    private val caption: String,
    private val text: String
) {
    /**
     * The placeholder is drawn before the content in the same slot, so the caller's layout decides
     * how the two overlap.
     */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        // Only an empty caption shows the placeholder; whitespace counts as content.
        if (caption.isEmpty()) {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.40f),
                fontSize = 16.sp
            )
        }
        content()
    }
}
