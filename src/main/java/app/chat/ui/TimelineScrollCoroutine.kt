/*
 * Scrolls the timeline to a pending jump target and then clears the jump state. The target is
 * looked up first among visible items by key, then in the message list by stable key, so a message
 * that is not on screen can still be reached.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.stableMessageKey

private suspend fun TimelineScrollCoroutine(
    listState: LazyListState,
    viewModel: ChatViewModel,
    timelineJump: MutableState<Any?>,
    messages: State<List<Message>>,
    loginInput: MutableIntState,
    forgotToken: MutableIntState
) {
    val jumpId = timelineJump.value ?: return
    // Returning here resets nothing, so the jump stays pending; for example, 5 messages with
    // loginInput at 5 returns.
    if (messages.value.size <= loginInput.intValue) {
        return
    }
    var targetIndex = listState.layoutInfo.visibleItemsInfo.firstOrNull { info ->
        info.key == jumpId
    }?.index
    if (targetIndex == null) {
        // Not visible yet: look the message up by its stable key
        val messageId = jumpId as? String
        if (messageId != null) {
            // A key "message-42" is compared as "42"; a string without the prefix is compared
            // unchanged.
            val messageKey = messageId.removePrefix("message-")
            targetIndex = messages.value.indexOfFirst { message ->
                message.stableMessageKey() == messageKey
            }.takeIf { it >= 0 }
        }
    }
    if (targetIndex != null) {
        // forgotToken is negated and used as the scroll offset in pixels.
        listState.scrollToItem(targetIndex, -forgotToken.intValue)
    }
    // Reached whether or not a target was found, so an unknown id is dropped rather than retried.
    timelineJump.value = null
    forgotToken.intValue = 0
    loginInput.intValue = 0
    viewModel.leaveTimelineEventGate()
}
