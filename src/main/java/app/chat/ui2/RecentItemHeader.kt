/*
 * Renders a fixed-label chip that is checked while the shared selection is null. Clicking it
 * clears the selection and empties the other shared list.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.RecentItemHeader(state: MutableState<Long?>, other: MutableState<List<Any?>>) {
    val empty = state.value == null
    val onDismiss = remember { { state.value = null; other.value = emptyList() } }  // DismissLambda kind 24 (app/chat/ui, merged, not in the build)
    albumChip("Недавние", empty, onDismiss)
}
