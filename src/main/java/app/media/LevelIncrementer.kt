/*
 * Adds a drag delta to the level at once, without animation, and never lets it go below zero, so
 * 30 plus -50 gives 0.
 */
package app.media

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class LevelIncrementer(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val increment: Float,
) {
    suspend fun run() {
        val current = animatable.value
        val next = (current + increment).coerceAtLeast(0f)
        animatable.snapTo(next)
    }
}
