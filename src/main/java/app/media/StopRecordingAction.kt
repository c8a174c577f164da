/*
 * A callable that ends recording. It clears the flag, cancels and drops the level job in slot 0,
 * then launches LevelFadeAnimation to bring the level back to zero.
 */
package app.media

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class StopRecordingAction(
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val recordingState: MutableState<Boolean>,
    private val animateIn: Boolean,
    private val level: Animatable<Float, AnimationVector1D>,
) : () -> Unit {
    override fun invoke() {
        recordingState.value = false
        jobs[0]?.cancel()
        jobs[0] = null
        // The fade's job is not stored in jobs, so later cancels of slot 0 leave it running.
        scope.launch {
            LevelFadeAnimation(animateIn, level).run()
        }
    }
}
