/*
 * Runs when a drag is released and chooses between two endings. If the drag went far or fast
 * enough, it launches a fling-out and reports the dismissal. Otherwise it springs animatable back
 * to 0.
 */
package app.chat.ui2

import androidx.compose.animation.core.spring
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VelocityFlingAnimation(private val offset: Float, private val velocity: Float, private val animationScope: CoroutineScope, private val onDismiss: () -> Unit, private val animatable: Animatable<Float, AnimationVector1D>, private val dragState: androidx.compose.runtime.State<Float>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Offset 130 at velocity 0 dismisses. Offset 50 at velocity -2000 dismisses. Offset 50 at
        // velocity 800 does not.
        val shouldDismiss = Math.abs(offset) > 120f || Math.abs(velocity) > 1500f
        // Dismissal also requires dragState to be at most 1.02.
        val isNotDragging = dragState.value <= 1.02f
        if (isNotDragging && shouldDismiss) {
            // The fling runs in animationScope on its own, and onDismiss is called right after
            // launch without waiting for it to finish.
            animationScope.launch(block = FlingOutAnimation(animatable, velocity))
            onDismiss()
        } else {
            val spring = spring<Float>(dampingRatio = 0.7f)
            // Springs back from the release velocity with damping 0.7, suspending until the
            // animation ends or is interrupted.
            animatable.animateTo(0f, spring, velocity)
        }
    }
}
