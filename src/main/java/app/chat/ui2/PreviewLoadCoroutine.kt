package app.chat.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope

class PreviewLoadCoroutine(
    private val startRatio: Float,
    private val endRatio: Float,
    private val image: State<Rect>,
    private val frame: State<(Rect) -> Unit>,
) {
    /** Runs the drag gesture detector on [scope], forwarding drags to the handle listener. */
    suspend fun load(scope: PointerInputScope) {
        // The listener holds the State objects rather than their values, so each drag sees the
        // latest rectangle and callback.
        scope.detectDragGestures(onDrag = HandleDragListener(startRatio, endRatio, image, frame, 0))
    }

}
