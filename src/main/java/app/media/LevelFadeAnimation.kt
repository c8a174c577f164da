/*
 * Returns the drag level to zero, with a lightly damped spring when animateIn is set and by
 * jumping there at once otherwise.
 */
package app.media

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal class LevelFadeAnimation(
    private val animateIn: Boolean,
    private val level: Animatable<Float, AnimationVector1D>,
) {
    suspend fun run() {
        if (animateIn) {
            level.animateTo(
                targetValue = 0f,
                animationSpec = spring(dampingRatio = 0.85f, stiffness = 200f),
            )
        } else {
            level.snapTo(0f)
        }
    }
}
