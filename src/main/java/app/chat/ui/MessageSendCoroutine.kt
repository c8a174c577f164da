package app.chat.ui

import androidx.compose.runtime.FloatState
import client.ChatClient
import pointer.CoroutineScope
import app.ui.ChatLambdaTask
import gestures.handleDrag

class MessageSendCoroutine(
	val client: ChatClient,
	val callback: () -> Unit,
	val stateHolder: FloatState
) {

	suspend operator fun invoke(scope: CoroutineScope) {
		// The task, the reset and the clamped mode-0 drag handler all share stateHolder, so they
		// act on one offset.
		scope.handleDrag(
		    task = ChatLambdaTask(client, callback, stateHolder, 9),
		    onFinish = ResetProgressAction(stateHolder, 0),
		    onProgress = DragOffsetHandler(stateHolder, 0)
		)
	}
}
