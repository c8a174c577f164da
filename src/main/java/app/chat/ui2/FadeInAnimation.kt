/*
 * Suspends while the alpha Animatable springs to 0 from the given starting velocity.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun FadeInAnimation(alphaAnimatable: Animatable<Float, AnimationVector1D>, initialVelocity: Float) {
    alphaAnimatable.animateTo(0f, initialVelocity = initialVelocity)
}
