package app.chat.ui

import androidx.compose.runtime.withFrameNanos

private suspend fun releaseResources(
    runFirst: Boolean,
    runSecond: Boolean,
    searchFieldState: androidx.compose.ui.focus.FocusRequester,
    callback: androidx.compose.ui.platform.SoftwareKeyboardController?,
) {
    // Does nothing unless runFirst is set; runSecond matters only when runFirst is true.
    if (!runFirst) return
    // Ждём кадр (или два), прежде чем сбрасывать состояние.
    withFrameNanos { }
    if (runSecond) {
        withFrameNanos { }
    }
    // Exceptions from either reset are swallowed, so a failure in the search state also skips the
    // callback.
    try {
        searchFieldState.requestFocus()
        callback?.show()
    } catch (e: Exception) {
    }
}
