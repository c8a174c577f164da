/*
 * Watches horizontal drags. Drag start goes to SearchStateUpdater on the shared state, end and
 * cancel go to two setters on that state, and each drag step goes to DragGestureHandler2. That
 * handler holds the min and max bounds, the scope, the fill spec and the list state.
 */
package app.chat.ui2

import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import app.chat.ui.StateSetterAction3

suspend fun runLayoutAnimationCoroutine(pointerScope: PointerInputScope, state: MutableState<Any?>, minValue: Float, maxValue: Float, scope: CoroutineScope, fillSpec: State<Int>, layout: LazyListState) {
    val searchUpdater = SearchStateUpdater(state, 0)
    // Ids 26 and 27 pick separate setters on the same state, one for drag end and one for cancel.
    val action1 = StateSetterAction3(state, 26)
    val action2 = StateSetterAction3(state, 27)
    val handler = DragGestureHandler2(minValue, maxValue, scope, fillSpec, layout)
    pointerScope.detectHorizontalDragGestures(onDragStart = searchUpdater, onDragEnd = { action1() }, onDragCancel = { action2() }, onHorizontalDrag = handler)
}
