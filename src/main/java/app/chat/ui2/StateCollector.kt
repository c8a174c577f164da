/*
 * Waits for taps in the pointer scope. A double tap runs the CropCornerDrawFunction handler over
 * source, and a single tap runs the SearchStateUpdater over mutableState. Both handlers are built
 * each time the block starts.
 */
package app.chat.ui2

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import app.dispatch.CropCornerDrawFunction

class StateCollector(val source: StateSource, val mutableState: MutableState<Any>) : suspend (PointerInputScope) -> Unit {
	override suspend fun invoke(scope: PointerInputScope) {
		val startHandler = CropCornerDrawFunction(24, source)
		val stateUpdater = SearchStateUpdater(mutableState, 11)
		scope.detectTapGestures(onDoubleTap = startHandler, onTap = stateUpdater)
	}
}
