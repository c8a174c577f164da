package app.chat.ui

import androidx.compose.runtime.withFrameNanos

private suspend fun releaseResources(
    runFirst: Boolean,
    runSecond: Boolean,
    searchFieldState: a1.o_2,
    callback: v1.b1_2?,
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
        searchFieldState.b()
        callback?.b()
    } catch (e: Exception) {
    }
}
