/*
 * Bundles header data and callbacks so that, when invoked inside an AnimatedContentScope, it draws
 * the header for each target state.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

class AnimatedCommentContent(
    private val items: List<Any?>,
    private val index: Int,
    private val title: String,
    private val searchState: SearchFieldState,
    private val onAccept: () -> Unit,
    private val onDecline: () -> Unit,
    private val onSelect: (Any?) -> Unit
) {
    @Composable
    operator fun AnimatedContentScope.invoke(targetState: Boolean) {
        // Only items.size reaches the drawing call, not the list itself.
        drawFriendsHeaderContent(targetState, items.size, index, title, searchState, onAccept, onDecline, onSelect)
    }
}
