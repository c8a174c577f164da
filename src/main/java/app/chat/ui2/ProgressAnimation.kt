package app.chat.ui2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ProgressAnimation(private val duration: Long, private val progress: androidx.compose.runtime.MutableState<Float>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The tween always runs 280 ms from 0 to 1; duration does not set its length and is only
        // passed to ProgressStep.
        val tweenSpec = tween<Float>(durationMillis = 280, easing = FastOutSlowInEasing)
        animate(0f, 1f, animationSpec = tweenSpec, block = ProgressStep(duration, progress))
    }
}
