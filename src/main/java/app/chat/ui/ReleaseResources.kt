/*
 * Waits one or two frames, then focuses the search field and asks for the software keyboard.
 */
package app.chat.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

private suspend fun releaseResources(
    runFirst: Boolean,
    runSecond: Boolean,
    searchFieldState: FocusRequester,
    callback: SoftwareKeyboardController?,
) {
    // With runFirst false nothing happens: no frame wait, no focus.
    if (!runFirst) return
    // Ждём кадр (или два), прежде чем сбрасывать состояние.
    withFrameNanos { }
    // runSecond adds a second frame wait.
    if (runSecond) {
        withFrameNanos { }
    }
    try {
        // A null callback still gets focus but no keyboard; a throwing requestFocus skips the
        // keyboard.
        searchFieldState.requestFocus()
        callback?.show()
    } catch (e: Exception) {
    }
}
