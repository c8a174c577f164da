/*
 * Ends a running animation as a no-argument function: it marks it stopped and cancels and clears
 * the job held in the first slot of jobs. It then either reports completion or brings the
 * animatable back to zero.
 */
package app.media

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AnimationStartAction(
    private val jobs : Array<Job?>,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val onFinished: () -> Unit,
    private val scope: CoroutineScope,
    private val isRunning: MutableState<Boolean>,
    private val repeat: Boolean,
) : () -> Unit {
    override fun invoke() {
        isRunning.value = false
        jobs[0]?.cancel()
        jobs[0] = null
        // Above 300 only onFinished runs and the value is left where it is. At 300 or below it is
        // reset, with a spring when repeat is set.
        if (animatable.value > 300f) {
            onFinished()
        } else {
            scope.launch {
                if (repeat) animatable.animateTo(0f, spring(dampingRatio = 0.85f, stiffness = 200f))
                else animatable.snapTo(0f)
            }
        }
    }
}
