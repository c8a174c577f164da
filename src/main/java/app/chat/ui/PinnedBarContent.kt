/*
 * Shows the pinned-message bar inside an animated-visibility block and draws nothing while no
 * message is pinned. Colors come from the glass bar style and the theme's primary color, and the
 * haze state is passed through for the bar's blurred background. Two remembered callbacks are
 * handed to ChatPinnedBar with the pinned message.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.ui.GlassBarColors
import app.chat.ui2.ChatPinnedBar
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import dev.chrisbanes.haze.HazeState

class PinnedBarContent(
    private val pinnedMessageState: MutableState<Message?>,
    private val barColor: Color,
    private val barStyle: GlassBarColors,
    private val state: HazeState,
    private val chatViewModel: ChatViewModel,
    private val pinnedVisibleState: MutableState<Any?>
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        val pinned = pinnedMessageState.value
        // A null pinned message renders no bar at all.
        pinned?.let { pin ->
            val barBgColor = barStyle.background
            val textMainColor = MaterialTheme.colorScheme.primary
            val textMutedColor = barStyle.mutedContent
            // Rebuilt when the view model or the pinned message changes, so the action always
            // refers to the message currently shown.
            val onUnpin = remember(chatViewModel, pin) { PinnedMessageClickAction(chatViewModel, pin) }
            // Remembered with no key, so it is built only once. Code 9 makes StateSetterAction2
            // set pinnedVisibleState to true.
            val onClose = remember { StateSetterAction2(pinnedVisibleState, 9) }
            ChatPinnedBar(
                pin,
                barColor,
                barBgColor,
                textMainColor,
                textMutedColor,
                state,
                onUnpin,
                onClose
            )
        }
    }
}
