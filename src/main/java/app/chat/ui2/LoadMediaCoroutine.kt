/*
 * Runs a long-press-then-drag gesture loop that sends each phase to the hold helpers. The phases
 * share the uploads array, the loading flag and the scope.
 */
package app.chat.ui2

import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.Job

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

private suspend fun PointerInputScope.loadMedia(
	uploads: Array<Job?>,
	onUploaded: () -> Unit,
	loadingState: MutableState<Boolean>,
	scope: CoroutineScope,
	repository: HapticFeedback
) {
	// Drag updates receive the haptic handle. End and cancel both get the scope, but only end
	// receives the upload callback.
	detectDragGesturesAfterLongPress(
		onDragStart = { offset -> beginHold(uploads, offset) },
		onDrag = { change, dragAmount -> updateHold(repository, loadingState, change, dragAmount) },
		onDragEnd = { endHold(onUploaded, loadingState, uploads, scope) },
		onDragCancel = { cancelHold(uploads, scope, loadingState) }
	)
}
