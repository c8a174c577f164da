/*
 * Overlays the profile email hint on a text field's inner content while the field's text is empty.
 * Inside a top-start Box, the hint is drawn at 18sp in a faded copy of the given tint.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R

class PlaceholderText(
    private val text: String,
    private val tint: Color
) : (@Composable (@Composable () -> Unit) -> Unit) {
    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        Box(
            Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            if (text.isEmpty()) {
                Text(
                    stringResource(R.string.profile_email_hint),
                    color = tint.copy(alpha = 0.5f),
                    fontSize = 18.sp
                )
            }
            // Always drawn after the hint, so the field sits above the placeholder in the same
            // Box.
            inner.invoke()
        }
    }
}
