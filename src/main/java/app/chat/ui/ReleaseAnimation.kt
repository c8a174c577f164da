/*
 * Returns a float Animatable to 1 over a fixed 200 ms ease-out tween.
 */
package app.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.media.EasingCurves

private suspend fun releaseAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    // Counterpart of pressAnimation, which drives the same kind of value to 0.
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(200, easing = EasingCurves.easeOut),
    )
}
