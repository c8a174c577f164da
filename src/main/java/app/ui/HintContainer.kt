/*
 * Shows a half-transparent caption hint whenever the text is blank, and draws the supplied inner
 * content in the same Box so the hint sits behind the field.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

@Composable
internal fun HintContainer(text: String, inner: @Composable () -> Unit) {
    Box(modifier = Modifier) {
        // Placeholder shown while the field is empty
        if (text.isBlank()) {
            Text(
                stringResource(R.string.media_caption_hint),
                color = Color.White.copy(alpha = 0.5f)
            )
        }
        // Drawn after the hint, so the inner content stacks above the placeholder in the Box.
        inner()
    }
}
