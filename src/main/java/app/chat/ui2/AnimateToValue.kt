/*
 * Coroutine block that immediately sets an Animatable to a fixed target, with no animation, using
 * snapTo.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

class AnimateToValue(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val target: Float
) : suspend (CoroutineScope) -> Unit {

    /**
     * snapTo stops any animation already running on the same Animatable before the value changes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.snapTo(target)
    }
}
