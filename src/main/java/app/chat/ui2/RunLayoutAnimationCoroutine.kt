package app.chat.ui2

import app.chat.ui.StateSetterAction3
import com.google.crypto.tink.shaded.protobuf.StaticHelpers
import gestures.DragDefaults
import gestures.DragGestureLoop
import input.PointerScope
import lists.ItemListState
import runtime.MutableState
import runtime.State
import scopes.LaunchScope

/**
 * Action1 and action2 differ only in the variant code 26 and 27 passed to StateSetterAction3.
 */
suspend fun runLayoutAnimationCoroutine(pointerScope: PointerScope, state: MutableState, minValue: Float, maxValue: Float, scope: LaunchScope, fillSpec: State, layout: ItemListState) {
    val searchUpdater = SearchStateUpdater(state, 0)
    val action1 = StateSetterAction3(state, 26)
    val action2 = StateSetterAction3(state, 27)
    val handler = DragGestureHandler2(minValue, maxValue, scope, fillSpec, layout)
    // dragSlop is read but never passed on; DragGestureLoop receives null in its last slot.
    val dragSlop = DragDefaults.slop
    StaticHelpers.awaitGestures(pointerScope, DragGestureLoop(searchUpdater, handler, action1, action2, null))
}
