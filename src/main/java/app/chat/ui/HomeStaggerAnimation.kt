/*
 * Plays the home screen's entrance animation only while it is not marked as shown, animating to 1
 * over 280 ms.
 */
package app.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import app.media.EasingCurves
import com.dranevio.messenger.network.HomeViewModel

private suspend fun HomeStaggerAnimation(animatable: Animatable<Float, AnimationVector1D>, homeViewModel: HomeViewModel, shownState: State<Boolean>) {
    if (!shownState.value) {
        animatable.animateTo(targetValue = 1f, animationSpec = tween(durationMillis = 280, easing = EasingCurves.easeOutStrong))
        // This line is reached only after the animation completes, so a cancelled run is not
        // marked as shown.
        homeViewModel.markStaggerShown()
    }
}
