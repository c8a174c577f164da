package app.chat.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.ui.DismissLambda

@Composable
internal fun LazyItemScope.RecentItemHeader(state: MutableState<Long?>, other: MutableState<Long?>) {
    // The chip is marked with the state being null, so "all recent" counts as chosen when no album
    // id is set.
    val empty = state.value == null
    // Remembered without keys, so the same states must be passed for the life of this item.
    val onDismiss = remember { DismissLambda(state, other, 24) }
    albumChip("Недавние", empty, onDismiss)
}
