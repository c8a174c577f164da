/*
 * Follows one pointer by id across events, adding each move to shared X and Y totals until the
 * pointer lifts, giving "released", or strays more than 15 px on either axis, giving "drag".
 */
package app.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class DragGestureCoroutine(private val offsetX: Ref.FloatRef, private val offsetY: Ref.FloatRef, private val pointerId: Long) {
    suspend fun AwaitPointerEventScope.run(): String? {
        // The loop ends only once this is set, so the nullable result is always one of the two
        // strings.
        var gesture: String? = null
        while (gesture == null) {
            val event = awaitPointerEvent(PointerEventPass.Main)
                // Events without the tracked pointer are skipped and leave the totals alone.
                val pointerChange = event.changes.firstOrNull { it.id.value == pointerId }
                    if (pointerChange != null) {
                        if (!pointerChange.pressed) {
                            gesture = "released"
                        } else {
                            val delta = pointerChange.positionChange()
                            offsetX.element += delta.x
                            offsetY.element += delta.y
                            // Totals build on whatever the refs held before the call; e.g. moves
                            // of (6,2), (6,2) and (5,1) from zero reach x = 17 and end as a drag.
                            if (abs(offsetX.element) > 15f || abs(offsetY.element) > 15f) {
                                gesture = "drag"
                            }
                            pointerChange.consume()
                        }
                    }
        }
        return gesture
    }
}
