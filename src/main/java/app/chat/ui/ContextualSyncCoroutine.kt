/*
 * Used as a pointer-input coroutine: when invoked on a PointerInputScope it waits for taps and
 * hands them to an ActionLambda built from syncManager, state, scope and context.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.input.pointer.PointerInputScope
import app.chat.actions.ActionLambda
import androidx.compose.foundation.gestures.detectTapGestures

class ContextualSyncCoroutine(
	val syncManager: AnnotatedString,
	val state: MutableState<Any?>,
	val context: Context
) {

	suspend operator fun invoke(scope: PointerInputScope) {
		scope.detectTapGestures(onTap = ActionLambda(syncManager, state, scope, context))
	}
}
