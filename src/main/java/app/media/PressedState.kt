/*
 * Turns an interaction source's pressed state into an animated value that heads to 1 while pressed
 * and to 0 once released.
 */
package app.media

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue

internal object PressedState {
    @Composable
    fun rememberPressedT(interactionSource: MutableInteractionSource): Float {
        val isPressed by interactionSource.collectIsPressedAsState()
        val pressedT by animateFloatAsState(
            targetValue = if (isPressed) 1f else 0f,
            animationSpec = if (isPressed) {
                tween(durationMillis = 60, easing = EasingCurves.easeOut)
            } else {
                // A press eases in over 60 ms. A release uses an underdamped spring with ratio
                // 0.45, so the value overshoots past 0 and bounces before settling.
                spring(dampingRatio = 0.45f, stiffness = 400f)
            },
            label = "pressedT"
        )
        return pressedT
    }
}
