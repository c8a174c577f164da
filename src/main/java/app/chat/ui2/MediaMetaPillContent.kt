/*
 * Passes text, icon, highlight and modifier straight through to MessageMediaMetaPill, adding no
 * state or layout.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.ui2.MessageMetaPills.MessageMediaMetaPill

@Composable
fun MediaMetaPillContent(
    text: String,
    showIcon: Boolean,
    highlighted: Boolean,
    modifier: Modifier
) {
    MessageMediaMetaPill(
        text = text,
        showIcon = showIcon,
        highlighted = highlighted,
        modifier = modifier
    )
}
