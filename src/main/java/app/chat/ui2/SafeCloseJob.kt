package app.chat.ui2

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.withFrameNanos

internal class SafeCloseJob(
    private val closeable: FocusRequester
) {
    suspend fun run() {
        // Wait for the next frame before acting on the target.
        withFrameNanos { }
        try {
            // Any exception from closing is swallowed, so a failed close never reaches the caller.
            closeable.requestFocus()
        } catch (e: Exception) {
        }
    }
}
