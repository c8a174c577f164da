/*
 * Animates an Animatable to 0 over 200 ms, then calls onFinished; cancellation skips onFinished.
 */
package app.chat.ui2

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween

internal class ResetAnimationJob(
    private val valueState: androidx.compose.animation.core.Animatable<Float, *>,
    private val onFinished: () -> Unit
) {
    suspend fun run() {
        valueState.animateTo(0f, tween(200, easing = FastOutLinearInEasing))
        onFinished()
    }
}
