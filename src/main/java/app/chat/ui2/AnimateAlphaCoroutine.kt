/*
 * Suspends while animating the given Animatable from its current value to 1 over 220 ms, with no
 * delay and FastOutSlowIn easing.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun animateAlphaCoroutine(alphaAnimatable: Animatable<Float, AnimationVector1D>) {
    val animationSpec = tween<Float>(220, 0, FastOutSlowInEasing)
    alphaAnimatable.animateTo(1.0f, animationSpec)
}
