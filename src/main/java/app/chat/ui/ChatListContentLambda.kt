/*
 * Wraps a call to ChatListContent in an object, so the items, pinned items, selection, top inset
 * and click callbacks are captured once, and each composable invoke passes them on unchanged.
 */
package app.chat.ui

import androidx.compose.runtime.Composable

internal class ChatListContentLambda(
    private val items: List<Any>,
    private val pinnedItems: List<Any>,
    private val selectedIds: Set<Any>,
    private val topInset: Float,
    private val onClick: () -> Unit,
    private val onItemClick: (Any) -> Unit,
    private val onItemLongClick: (Any) -> Unit,
    private val onReact: (Any) -> Unit,
    private val onRemove: (Any) -> Unit,
    private val changed: Int
) {
    @Composable
    operator fun invoke() {
        ChatListContent(
            items,
            pinnedItems,
            selectedIds,
            topInset,
            onClick,
            onItemClick,
            onItemLongClick,
            onReact,
            onRemove
        )
    }
}
