/*
 * Holds every argument of one ChatMessagesScreen call so the Compose runtime can run that same
 * call again when the screen is recomposed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dranevio.messenger.network.ChatViewModel

// Restarts ChatMessagesScreen with the arguments and change flags it was first called with.
class ChatMessagesScreenLambda(val viewModel: ChatViewModel, val title: String, val subtitle: String, val isOutgoing: Boolean, val showTime: Boolean, val selected: Boolean, val selectedId: Int?, val draft: String, val paddingStart: Float, val paddingEnd: Float, val onClick: () -> Unit, val onLongPress: (Any?) -> Any?, val changed: Int, val changed1: Int, val defaults: Int) : (Composer, Int) -> Unit {
    /**
     * The flags handed in are ignored: the stored changed flags get bit 1 set and pass through
     * updateChangedFlags before the body runs.
     */
    public operator override fun invoke(composer: Composer, ignoredFlags: Int) =
        @Suppress("UNCHECKED_CAST") (body as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
    /**
     * Calls ChatMessagesScreen with the twelve stored values; the cast in invoke supplies the
     * composer and flags.
     */
    private val body: @androidx.compose.runtime.Composable () -> Unit = {
        ChatMessagesScreen(viewModel, title, subtitle, isOutgoing, showTime, selected, selectedId, draft, paddingStart, paddingEnd, onClick, onLongPress)
    }
}
