/*
 * Installs tap-gesture detection in which long press, press and tap each go to a callback object
 * built from the passed state.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.messenger.glue.MessengerCallback

private suspend fun PointerInputScope.galleryLoader(
    displayedMessages: State<Any?>,
    holder: IntArray,
    isLoading: MutableState<Boolean>,
    hasMore: State<Any?>,
) {
    val onLoadMore = MessengerCallback(displayedMessages, 20, holder)
    val onPageStart = LoadingFlagCollector(isLoading, null)
    // Kind 0 makes a tap run whatever no-argument action hasMore holds at that moment, or nothing
    // when it holds null.
    val block = ComposeCallback(hasMore, 0)
    detectTapGestures(
        onLongPress = onLoadMore,
        onPress = onPageStart,
        onTap = block as (Offset) -> Unit
    )
}
