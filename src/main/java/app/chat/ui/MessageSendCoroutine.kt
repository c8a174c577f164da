/*
 * Tracks a horizontal swipe in stateHolder, with drags moving it through DragOffsetHandler mode 0
 * and clamped to [-72, 0]. On release at -56 or below, it plays haptic feedback and then runs
 * callback. Every release resets the offset to 0.
 */
package app.chat.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope

class MessageSendCoroutine(
	val client: HapticFeedback,
	val callback: () -> Unit,
	val stateHolder: MutableFloatState
) {

	suspend operator fun invoke(scope: PointerInputScope) {
		scope.detectHorizontalDragGestures(
		    onDragEnd = { if (stateHolder.floatValue <= -56.0f) { client.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(9)); callback() }; stateHolder.floatValue = 0.0f },  // ChatLambdaTask kind 9 (app/ui, not in the build)
		    onDragCancel = ResetProgressAction(stateHolder, 0),
		    onHorizontalDrag = DragOffsetHandler(stateHolder, 0)
		)
	}
}
