/*
 * Suspends while the pointer-input coroutine runs, handing each drag to an OffsetChangeLambda
 * built from 0 and stateHolder.
 */
package app.chat.ui2

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.State

suspend fun StateCollectionCoroutine(
    scope: PointerInputScope,
    stateHolder: State<(Float, Float) -> Unit>
) {
    scope.detectDragGestures(
        onDrag =
        OffsetChangeLambda(0, stateHolder)
    )
}
