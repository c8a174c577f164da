/*
 * Renders one chip for an id/label pair. The chip is checked when the shared selection equals that
 * id. Clicking it selects the id and empties the other shared list.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.ReactionListItems(
    list: List<Pair<Long, String>>,
    selected: MutableState<Long?>,
    other: MutableState<List<Any?>>,
    index: Int,
) {
    val item = list[index]
    val label = item.second
    val value = selected.value
    val longValue = item.first
    // A null selection leaves every chip unchecked.
    val checked = value != null && value == longValue
    val onClick = remember(item) { { selected.value = item.first; other.value = emptyList() } }  // ChatLambdaTask kind 19 (app/ui, not in the build)
    albumChip(label, checked, onClick)
}
