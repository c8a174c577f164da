/*
 * Installs horizontal drag handling for a swipeable media pager inside a pointer-input scope, and
 * routes drag movement, cancel and end to action objects that share the same float state.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.gestures.DragOffsetAction
import app.chat.ui.ResetProgressAction
import app.navigation.ScreenActions

private suspend fun ChatMediaCoroutine(
    scope: PointerInputScope,
    mediaI: List<Any>,
    busy: MutableState<Boolean>,
    media: MutableFloatState,
    sendAction: MutableIntState
) {
    // Nothing is installed while busy or with fewer than two media items, so the function returns
    // at once; otherwise detectHorizontalDragGestures keeps suspending and handling gestures until
    // the pointer scope is cancelled.
    if (!busy.value) {
        if (mediaI.size > 1)
            scope.detectHorizontalDragGestures(
                onDragEnd = ScreenActions(
                    scope, mediaI, media,
                    sendAction, 8
                ),
                onDragCancel = ResetProgressAction(media, 1),
                onHorizontalDrag = DragOffsetAction(media, 1)
            )
    }
}
