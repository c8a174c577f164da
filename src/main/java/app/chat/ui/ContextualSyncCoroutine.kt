package app.chat.ui

import android.content.Context
import runtime.MutableState
import text.AnnotatedString
import pointer.CoroutineScope
import app.chat.actions.ActionLambda
import gestures.detectGestures

class ContextualSyncCoroutine(
	val syncManager: AnnotatedString,
	val state: MutableState<Any?>,
	val context: Context
) {

	suspend operator fun invoke(scope: CoroutineScope) {
		// Only the collapse callback is supplied, and it captures the same scope the detection
		// runs in.
		scope.detectGestures(onCollapsed = ActionLambda(syncManager, state, scope, context))
	}
}
