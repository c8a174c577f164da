/*
 * Wraps an unread count as a composable AnimatedVisibilityScope lambda that shows the
 * scroll-to-bottom unread badge; the scope goes unused.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class AnimatedVisibilityContent2(
    val unreadCount: Int
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        showScrollToBottomUnreadBadge(unreadCount)
    }
}
