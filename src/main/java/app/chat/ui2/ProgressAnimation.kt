/*
 * Runs as a suspend block that drives a 0-to-1 tween and hands each frame to a ProgressStep built
 * from duration and progress. The secondary constructor drops its completion, so both forms behave
 * the same.
 */
package app.chat.ui2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ProgressAnimation(private val duration: Long, private val progress: androidx.compose.runtime.MutableState<CropTransformState>) : suspend (CoroutineScope) -> Unit {
    /** The form StartPreviewCoroutine (Java) builds it in, with a completion it does not need. */
    constructor(duration: Long, progress: androidx.compose.runtime.MutableState<CropTransformState>, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(duration, progress)

    override suspend fun invoke(scope: CoroutineScope) {
        // The tween always lasts 280 ms; duration does not set its length and only reaches
        // ProgressStep.
        val tweenSpec = tween<Float>(durationMillis = 280, easing = FastOutSlowInEasing)
        // animate suspends until the value reaches 1, calling the block with each frame's value
        // and velocity.
        animate(0f, 1f, animationSpec = tweenSpec, block = ProgressStep(duration, progress))
    }
}
