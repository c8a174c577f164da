/*
 * Moves an Animatable to targetValue over 180 ms with a strong ease-in, suspending until the
 * animation stops.
 */
package app.chat.ui2

import androidx.compose.animation.core.tween

internal class AnimateValueJob(
    private val valueState: androidx.compose.animation.core.Animatable<Float, *>,
    private val targetValue: Float
) {
    suspend fun run() {
        // The animation ends at targetValue.
        valueState.animateTo(targetValue, tween(180, easing = app.media.EasingCurves.easeInStrong))
    }
}
