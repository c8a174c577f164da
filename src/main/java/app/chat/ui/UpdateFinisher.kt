package app.chat.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Returns early without awaiting a frame or requesting focus when runFirstStep is false, so the
 * field is left untouched.
 */
class UpdateFinisher(
    private val runFirstStep: Boolean,
    private val runSecondStep: Boolean,
    private val searchFieldState: FocusRequester,
    private val callback: SoftwareKeyboardController?
) {

    suspend fun execute() {
        if (!runFirstStep) return

        withFrameNanos {
        }

        if (runSecondStep) {
            withFrameNanos {
            }
        }

        // Any Exception from requestFocus() or the callback is swallowed; if requestFocus() throws,
        // the callback is skipped.
        try {
            searchFieldState.requestFocus()
            callback?.show()
        } catch (e: Exception) {
            // ignore
        }
    }
}
