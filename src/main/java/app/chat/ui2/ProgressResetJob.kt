/*
 * Animates progressState from targetProgress, its starting point, down to 0 over 280 ms with a
 * strong ease-out, writing every frame into the state.
 */
package app.chat.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal class ProgressResetJob(
    private val targetProgress: Float,
    private val progressState: MutableState<Float>
) {
    suspend fun run() {
        animate(
            initialValue = targetProgress,
            targetValue = 0f,
            animationSpec = tween(280, easing = app.media.EasingCurves.easeOutStrong)
        ) { value, _ ->
            progressState.value = value
        }
    }
}
