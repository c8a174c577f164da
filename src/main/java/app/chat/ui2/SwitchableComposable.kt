/*
 * Chooses what to draw by kind: 0 draws the info card field, and any other value draws
 * TrackJankState with the same title and subtitle.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import app.media.TrackJankState

class SwitchableComposable(private val kind: Int, private val title: String, private val subtitle: String) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> infoCardField(title = title, subtitle = subtitle)
            else -> TrackJankState(title, subtitle)
        }    
    }
}
