/*
 * Adds one lazy list item per key. A ListItemDispatcher over the keys supplies each item's key,
 * and a ReactionRowItem built from the row's inputs supplies its content.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList

private fun LazyListScope.ReactionRowContent(
    keys: List<String>,
    states: SnapshotStateList<ReactionUiState>,
    animated: Boolean,
    layoutSpacing: Long,
    enabled: Boolean,
    onSelect: (Int) -> Unit,
) {
    items(
        count = keys.size,
        key = ListItemDispatcher(7, keys),
        contentType = ContentTransitionSpec.fadeIn,
        itemContent = ReactionRowItem(keys, states, animated, layoutSpacing, enabled, onSelect),
    )
}
