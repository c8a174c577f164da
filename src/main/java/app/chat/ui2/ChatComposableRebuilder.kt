/*
 * Picks one composable to show for a title by a fixed integer index, and falls back to
 * TrackJankScreen for any index outside 0 to 4.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import app.media.TrackJankScreen

internal class ChatComposableRebuilder(
    private val switchIndex: Int, private val title: String
) {
    @Composable
    operator fun invoke() =
        when (switchIndex) {
            0 -> sectionHeader(title)
            1 -> ChatDateHeader(title)
            // Indexes 2 and 3 render the same ChatServiceMessage.
            2 -> ChatServiceMessage(title)
            3 -> ChatServiceMessage(title)
            4 -> ChatWallpaperBackground(title)
            else -> TrackJankScreen(title)
        }
}
