package app.chat.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.ChatLambdaTask

class MessageSendCoroutine(
	val client: HapticFeedback,
	val callback: () -> Unit,
	val stateHolder: MutableFloatState
) {

	suspend operator fun invoke(scope: PointerInputScope) {
		// The task, the reset and the clamped mode-0 drag handler all share stateHolder, so they
		// act on one offset.
		scope.detectHorizontalDragGestures(
		    onDragEnd = ChatLambdaTask(client, callback, stateHolder, 9),
		    onDragCancel = ResetProgressAction(stateHolder, 0),
		    onHorizontalDrag = DragOffsetHandler(stateHolder, 0)
		)
	}
}
