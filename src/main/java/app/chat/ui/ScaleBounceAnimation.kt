/*
 * Snaps the animatable to 0.6, then springs it back to 1 with low damping, so it overshoots before
 * settling.
 */
package app.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal class ScaleBounceAnimation(private val anim: Animatable<Float, AnimationVector1D>) {
    suspend fun bounce() { anim.snapTo(0.6f); anim.animateTo(1f, spring(dampingRatio = 0.3f, stiffness = 1500f)) }
}
