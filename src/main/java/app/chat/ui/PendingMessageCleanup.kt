/*
 * When a message is being edited or replied to, waits one frame and then asks the focus helper to
 * focus input and show the keyboard.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import app.ui.KeyboardFocusHelper
import com.dranevio.messenger.network.Message

internal suspend fun PendingMessageCleanup(
    chatInfo: KeyboardFocusHelper,
    editingState: MutableState<Message?>,
    replyState: MutableState<Message?>
) {
    if (editingState.value != null || replyState.value != null) {
        // Wait for the next frame before requesting focus
        withFrameNanos { }
        try {
            // Any exception from the focus request is caught, so the caller's coroutine carries
            // on.
            chatInfo.requestFocusAndShowKeyboard()
        } catch (e: Exception) {
        }
    }
}
