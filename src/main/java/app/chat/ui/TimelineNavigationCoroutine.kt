/*
 * Carries out a pending timeline navigation request. It scrolls the message list to the newest
 * item, the first unread message or a specific message, and then clears the request in the view
 * model. For a specific message it writes the id into unreadTracker, scrolls, waits one second,
 * and resets the tracker only if no later navigation replaced that id. A message that is not in
 * the list shows a not-found snackbar instead of scrolling.
 */
package app.chat.ui

import com.dranevio.messenger.R

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.material3.SnackbarHostState
import app.chat.ui2.MessageRow
import app.chat.ui2.PreviewLabelSource
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TimelineNavigationTarget
import kotlinx.coroutines.delay

suspend fun runTimelineNavigation(
    listState: LazyListState,
    snackbarHostState: SnackbarHostState,
    context: Context,
    viewModel: ChatViewModel,
    navigationTarget: State<TimelineNavigationTarget?>,
    messages: State<List<PreviewLabelSource>>,
    unreadTracker: MutableIntState,
) {
    // With no pending target the function returns without changing any state.
    val target = navigationTarget.value ?: return
    // Set only by the two message-id branches, which defer clearing the target until after the
    // delay.
    var clearAfterDelay = false
    var highlightedId = -1
    when (target) {
        is TimelineNavigationTarget.Latest -> {
            listState.animateScrollToItem(0)
            viewModel.clearNavigationTarget()
            return
        }
        is TimelineNavigationTarget.UnreadBoundary -> {
            // Only MessageRow entries can match. A missing id leaves the scroll position unchanged
            // but still clears the target.
            val index = messages.value.indexOfFirst {
                it is MessageRow && it.message.id == target.firstUnreadId
            }
            if (index != -1) listState.scrollToItem(index)
            viewModel.clearNavigationTarget()
            return
        }
        is TimelineNavigationTarget.AroundMessageId -> {
            val index = messages.value.indexOfFirst {
                it is MessageRow && it.message.id == target.messageId
            }
            if (index != -1) {
                // With a viewport running from 0 to 1800 pixels, the offset is -900 + 100 = -800.
                val layoutInfo = listState.layoutInfo
                // Offset that places the message near the middle of the viewport
                val offset = -(layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) / 2 + 100
                // The tracker already holds the id while animateScrollToItem suspends.
                unreadTracker.intValue = target.messageId
                listState.animateScrollToItem(index, offset)
                highlightedId = target.messageId
                clearAfterDelay = true
            } else {
                // showSnackbar suspends until the snackbar is dismissed, so the target is cleared
                // only afterwards.
                snackbarHostState.showSnackbar(context.getString(R.string.not_found_message))
                viewModel.clearNavigationTarget()
                return
            }
        }
        is TimelineNavigationTarget.SearchResult -> {
            // Handled exactly like AroundMessageId.
            val index = messages.value.indexOfFirst {
                it is MessageRow && it.message.id == target.messageId
            }
            if (index != -1) {
                val layoutInfo = listState.layoutInfo
                // Offset that places the message near the middle of the viewport
                val offset = -(layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) / 2 + 100
                unreadTracker.intValue = target.messageId
                listState.animateScrollToItem(index, offset)
                highlightedId = target.messageId
                clearAfterDelay = true
            } else {
                snackbarHostState.showSnackbar(context.getString(R.string.not_found_message))
                viewModel.clearNavigationTarget()
                return
            }
        }
        else -> return
    }

    // Only the two message-id branches reach this point, because every other branch has already
    // returned.
    if (clearAfterDelay) {
        delay(1000L)
        // If another navigation wrote a different id during the second, that id is left in place.
        if (unreadTracker.intValue == highlightedId) {
            unreadTracker.intValue = -1
        }
        // The target is cleared whether or not the tracker was reset.
        viewModel.clearNavigationTarget()
    }
}
