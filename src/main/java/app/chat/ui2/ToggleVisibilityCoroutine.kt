/*
 * Sets a visibility flag from a suspend context; hiding and showing take different paths.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

private suspend fun toggleVisibility(visible: Boolean, visibleState: MutableState<Boolean>) {
	// Hiding skips the frame waits, so it is never delayed.
	if (!visible) {
		visibleState.value = false
		return
	}
	// Показываем только через два кадра.
	withFrameNanos { }
	withFrameNanos { }
	visibleState.value = true
}
