package app.chat.ui2

import animation.Animator
import animation.Easings
import animation.Specs

suspend fun animateAlphaCoroutine(alphaAnimatable: Animator) {
    // 220 ms tween with no delay; the trailing 2 is a default mask.
    val animationSpec = Specs.tweenSpec(220, 0, Easings.standard, 2)
    // Animates alpha up to fully opaque; mask 12 leaves the two null arguments at their defaults.
    Animator.animateTo(alphaAnimatable, 1.0f, animationSpec, null, null, 12)
}
