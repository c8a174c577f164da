/*
 * Plays a pulse when show turns on: the scale snaps to 1.4 and springs back to 1, and only then is
 * showDownPulse set. When hiding, or when already shown, it only stores show.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

suspend fun PulseAnimation(
    show: Boolean,
    pulseScale: Animatable<Float, AnimationVector1D>,
    showDownPulse: MutableState<Boolean>
) {
    if (!show || showDownPulse.value) {
        showDownPulse.value = show
        return
    }

    pulseScale.snapTo(1.4f)
    pulseScale.animateTo(
        1f,
        spring(dampingRatio = 0.34f, stiffness = 1500f)
    )
    showDownPulse.value = show
}
