package app.chat.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ChatLambdaTask

@Composable
private fun LazyItemScope.ReactionListItems(
    list: List<Pair<Long, String>>,
    selected: MutableState<Long?>,
    other: MutableState<Long?>,
    index: Int,
) {
    val item = list[index]
    val label = item.second
    val value = selected.value
    val longValue = item.first
    // A null selection never matches, so no chip is checked until an id is set.
    val checked = value != null && value == longValue
    // Keyed on the pair only; selected and other are assumed stable.
    val onClick = remember(item) { ChatLambdaTask(item, selected, other, 19) }
    albumChip(label, checked, onClick)
}
