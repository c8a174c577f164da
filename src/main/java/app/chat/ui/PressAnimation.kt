/*
 * Drives a float Animatable down to 0 with a soft spring for the pressed state.
 */
package app.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

// --- Вспомогательные анимации для press ---

private suspend fun pressAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    // Damping 0.85 keeps overshoot small; the call suspends until the spring ends or is cancelled.
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = spring(dampingRatio = 0.85f, stiffness = 200f),
    )
}
