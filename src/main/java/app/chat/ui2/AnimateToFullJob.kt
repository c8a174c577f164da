/*
 * Animates a shared Float state from startValue up to 1 over 280 ms with a strong ease-out,
 * writing each frame into stateHolder; run suspends until it ends.
 */
package app.chat.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

internal class AnimateToFullJob(
    private val startValue: Float,
    private val stateHolder: androidx.compose.runtime.MutableState<Float>
) {
    suspend fun run() {
        animate(
            initialValue = startValue,
            targetValue = 1f,
            animationSpec = tween(280, easing = app.media.EasingCurves.easeOutStrong)
        ) { value, _ ->
            stateHolder.value = value
        }
    }
}
