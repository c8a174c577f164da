/*
 * Tracks one pointer from its first press, turns horizontal movement into offset changes on a
 * shared Animatable, and on release decides whether to call onFling. Offset updates and the final
 * settle are launched in coroutineScope as OffsetEmitJob and FlingJob, so detectDrag never waits
 * on them. Events are read in the Initial pass, so this handler sees them before its children do.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlinx.coroutines.launch
import kotlin.math.abs

internal class DragGestureHandler(
    private val offsetState: androidx.compose.animation.core.Animatable<Float, *>,
    private val threshold: Float,
    private val onFling: () -> Unit,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val swipeThreshold: Float
) {
    // Follows a horizontal single-pointer drag; on release either triggers onFling or settles the offset.
    suspend fun androidx.compose.ui.input.pointer.AwaitPointerEventScope.detectDrag() {
        // requireUnconsumed = false lets a press already consumed elsewhere still start tracking.
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        val velocityTracker = VelocityTracker()
        val start = down.position
        var isDragging = false
        var previousPosition = start
        var event = awaitPointerEvent(PointerEventPass.Initial)
        while (true) {
            // The loop ends when the tracked pointer leaves the event or is lifted.
            val change = event.changes.find { it.id == down.id } ?: break
            if (!change.pressed) break
            val position = change.position
            val dx = position.x - start.x
            val dy = position.y - start.y

            // The drag locks on once horizontal travel passes swipeThreshold and exceeds vertical
            // travel: dx 30, dy 10 with threshold 20 starts it; dx 30, dy 40 does not. Once set,
            // it stays set.
            if (!isDragging && abs(dx) > swipeThreshold && abs(dx) > abs(dy)) {
                isDragging = true
            }
            // While a second finger is down, movement is neither applied nor consumed, yet
            // previousPosition still advances, so no jump follows.
            if (isDragging && event.changes.count { it.pressed } == 1) {
                velocityTracker.addPosition(change.uptimeMillis, position)
                val delta = position.x - previousPosition.x
                coroutineScope.launch { OffsetEmitJob(offsetState, delta).run() }
                change.consume()
            }
            previousPosition = position
            event = awaitPointerEvent(PointerEventPass.Initial)
        }
        if (isDragging) {
            val velocity = velocityTracker.calculateVelocity(androidx.compose.ui.unit.Velocity(Float.MAX_VALUE, Float.MAX_VALUE)).x
            // Either a large offset or a horizontal speed above 1200 px/s, in either direction,
            // counts as a fling.
            if (abs(offsetState.value) > threshold || abs(velocity) > 1200f) {
                onFling()
            }
            // The settle job runs whether or not onFling fired.
            coroutineScope.launch { FlingJob(offsetState, velocity).run() }
        }
    }
}
