/*
 * Animates an alpha value to 0.35 over 150 ms when visible, or to 0 over 350 ms with ease-out when
 * hidden, suspending until done.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import app.media.EasingCurves

private suspend fun animateAlpha(visible: Boolean, alphaAnimatable: Animatable<Float, *>) {
	val target = if (visible) 0.35f else 0f
	val spec = if (visible) tween<Float>(150) else tween<Float>(350, easing = EasingCurves.easeOut)
	alphaAnimatable.animateTo(target, spec)
}
