/*
 * Tracks a one-finger vertical drag and moves an Animatable by the finger's movement. On release,
 * it hands the velocity to a settle animation. Each event in the Initial pass goes into a single
 * loop. A flag marks whether a drag is being tracked, and lastPosition holds the previous finger
 * point. Multi-finger input, or a zoom above 1.02, drops tracking without settling.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.FloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GestureTracker(
    private val pointerScope: VelocityTracker,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val coroutineScope: CoroutineScope,
    private val onGestureEnd: () -> Unit,
    private val transformState: FloatState
) {

    suspend operator fun AwaitPointerEventScope.invoke() {
        var lastPosition = Offset.Zero
        var tracking = false
        // Reading in the Initial pass sees events before child handlers do, so a vertical drag
        // consumed here is hidden from them.
        var event = awaitPointerEvent(PointerEventPass.Initial)
        // The loop has no exit and runs until the calling coroutine is cancelled.
        while (true) {
            val pressed = event.changes.filter { it.pressed }
            when {
                // No fingers down
                pressed.isEmpty() -> {
                    if (tracking) {
                        // Velocity is capped at Float.MAX_VALUE on both axes, so it is not
                        // limited. Only the y part is used.
                        val velocityY = pointerScope.calculateVelocity(
                            Velocity(Float.MAX_VALUE, Float.MAX_VALUE)
                        ).y
                        // Use current animatable value as starting point
                        val start = animatable.value
                        coroutineScope.launch(
                            block = SettleAnimation(start, velocityY, coroutineScope, onGestureEnd, animatable, transformState)
                        )
                        // Resetting here makes the next drag start with an empty velocity history.
                        pointerScope.resetTracking()
                    }
                    tracking = false
                }
                // More than one finger or zoomed in
                pressed.size > 1 || transformState.floatValue > 1.02f -> {
                    // Dropping tracking without a settle means the next single finger starts
                    // fresh, instead of jumping from the old lastPosition.
                    tracking = false
                }
                // Exactly one finger
                else -> {
                    val change = pressed.first()
                    // The first single-finger event only records the start point and the first
                    // velocity sample. Movement is applied from the next event on.
                    if (!tracking) {
                        lastPosition = change.position
                        pointerScope.resetTracking()
                        pointerScope.addPosition(change.uptimeMillis, change.position)
                        tracking = true
                    } else {
                        val delta = change.position - lastPosition
                        val ady = Math.abs(delta.y)
                        val adx = Math.abs(delta.x)
                        lastPosition = change.position
                        // Only moves where vertical travel exceeds horizontal travel are applied.
                        // For example, delta (3, -10) with a value of 40 snaps it to 30.
                        // Horizontal moves still update lastPosition but are neither sampled nor
                        // consumed.
                        if (ady > adx) {
                            pointerScope.addPosition(change.uptimeMillis, lastPosition)
                            val startValue = animatable.value
                            val newValue = delta.y + startValue
                            coroutineScope.launch(block = AnimateToValue(animatable, newValue))
                            change.consume()
                        }
                    }
                }
            }
            event = awaitPointerEvent(PointerEventPass.Initial)
        }
    }
}
