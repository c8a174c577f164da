/*
 * Captures one chat row's data, flags, optional badge count, click handler and content lambda so
 * the row composable can be invoked again later with exactly the same values.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.dranevio.messenger.network.Chat

// Runs ChatItemContent again with the captured arguments when its scope recomposes.
final class ChatItemContentRestart(
    val scope: LazyItemScope,
    val chat: Chat,
    val title: String,
    val selected: Boolean,
    val enabled: Boolean,
    val expanded: Boolean,
    val badgeCount: Int?,
    val onClick: () -> Unit,
    val content: Function1<Any?, Unit>,
    val changed: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, force: Int) {
        // All values are passed by position, so their order here must match ChatItemContent's
        // parameter list; badgeCount may be null.
        app.chat.ui.ChatItemContent(chat, title, selected, enabled, expanded, badgeCount, onClick, content)
    }
}
