/*
 * Decorates a text field's inner content with the composer hint. Inside a top-start Box, it draws
 * the hint string in the theme's hint color at 18sp, but only while the passed string, named hint,
 * is empty.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import ui.dranevio.DranevioColors
import com.dranevio.messenger.R

class HintText(
    private val hint: String,
    private val colors: DranevioColors
) : (@Composable (@Composable () -> Unit) -> Unit) {
    @Composable
    override fun invoke( inner: @Composable () -> Unit) {
        Box(
            Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            if (hint.isEmpty()) {
                Text(
                    stringResource(R.string.composer_hint),
                    color = colors.hintText,
                    fontSize = 18.sp
                )
            }
            // Called in every case and placed after the hint, so the field is always shown and
            // draws over the placeholder at the same corner.
            inner.invoke()
        }
    }
}
