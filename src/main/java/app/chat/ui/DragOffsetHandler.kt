/*
 * Adds each horizontal drag delta to offsetState. Mode 0 clamps the result and consumes the event
 * only near the limit, while any other mode consumes every event and leaves the offset unbounded.
 */
package app.chat.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange

class DragOffsetHandler(
	val offsetState: MutableFloatState,
	val mode: Int
) : (PointerInputChange, Float) -> Unit {

	override fun invoke(change: PointerInputChange, dragAmount: Float) {
		when (mode) {
		    0 -> {
		        // Offset is kept within [-72, 0]; past -56 the event is consumed.
		        offsetState.floatValue = (
		            offsetState.floatValue + dragAmount
		        ).coerceIn(
		            -72.0f,
		            0.0f
		        )
		        // From -50, a -10 drag gives -60 and is consumed; a -30 drag clamps to -72.
		        if (offsetState.floatValue <= -56.0f) {
		            change.consume()
		        }
		    }
		    else -> {
		        change.consume()
		        offsetState.floatValue = offsetState.floatValue + dragAmount
		    }
		}
	}
}
