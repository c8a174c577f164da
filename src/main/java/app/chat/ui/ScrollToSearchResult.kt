/*
 * When asked, moves the chat timeline to one search result, using the index held in the int state.
 * It navigates only if the view model can load that message.
 */
package app.chat.ui

import androidx.compose.runtime.IntState
import androidx.compose.runtime.State
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TimelineNavigationTarget

private suspend fun ScrollToSearchResult(shouldScroll: State<Boolean>, messageIdsState: State<List<Int>>, randomState: IntState, chatViewModel: ChatViewModel) {
    if (!shouldScroll.value || messageIdsState.value.isEmpty()) {
        return
    }
    // An index of 7 with three results clamps to 2, and a negative index clamps to 0.
    val index = randomState.intValue.coerceIn(0, messageIdsState.value.size - 1)
    val messageId = messageIdsState.value[index]
    if (chatViewModel.ensureMessageLoaded(messageId)) {
        chatViewModel.navigateToTarget(TimelineNavigationTarget.SearchResult(messageId))
    }
}
