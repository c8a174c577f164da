/*
 * Suspends while the scale Animatable moves from its current value to 1 over 220 ms. The easing
 * starts fast and settles gently.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun FullScaleAnimation(scaleAnimatable: Animatable<Float, AnimationVector1D>) {
    val spec = tween<Float>(
        durationMillis = 220,
        easing = LinearOutSlowInEasing
    )
    scaleAnimatable.animateTo(targetValue = 1.0f, animationSpec = spec)
}
