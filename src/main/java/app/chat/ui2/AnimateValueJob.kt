package app.chat.ui2

import androidx.compose.animation.core.tween

internal class AnimateValueJob(
    private val valueState: androidx.compose.animation.core.Animatable<Float, *>,
    private val targetValue: Float
) {
    suspend fun run() {
        // targetValue is passed as the initial velocity; the end value is always 0.
        valueState.animateTo(0f, tween(180, easing = app.media.EasingCurves.easeInStrong), initialVelocity = targetValue)
    }
}
