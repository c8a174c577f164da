/*
 * Click handler that starts a one-shot animation in the given coroutine scope, with the work
 * chosen by branch. Branch 0 animates to zero and then calls onFinished; any other value hands off
 * to ResetAnimationJob.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import app.util.ClickCallback
import app.media.EasingCurves
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LaunchOnceAction(
    private val scope: CoroutineScope,
    private val visibleState: MutableState<Boolean>,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val onFinished: ClickCallback,
    private val branch: Int,
) : ClickCallback {
    override fun invoke() {
        when (branch) {
            0 -> {
                // visibleState is set to true before launching, so further clicks while it stays
                // true start nothing. This class never sets it back to false.
                if (!visibleState.value) {
                    visibleState.value = true
                    scope.launch {
                        // Tweens to 0f over 200ms. Because animateTo suspends until the target is
                        // reached, onFinished runs only afterwards, and not at all if the
                        // animation is cancelled.
                        animatable.animateTo(
                            0f,
                            tween(
                                durationMillis = 200,
                                easing = EasingCurves.standard,
                            ),
                        )
                        onFinished()
                    }
                }
            }

            else -> {
                if (!visibleState.value) {
                    visibleState.value = true
                    scope.launch { ResetAnimationJob(animatable, onFinished).run() }
                }
            }
        }
    }
}
