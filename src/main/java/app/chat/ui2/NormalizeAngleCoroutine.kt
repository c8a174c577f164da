package app.chat.ui2

import animation.Specs
import app.chat.ui.ListReorderLambda
import app.media.EasingCurves
import runtime.MutableState

suspend fun normalizeAngleCoroutine(start: Float, end: Float, state: MutableState) {
    // Wrap the target rotation into [-180, 180].
    var finalRot = start + end
    // Example: start 170 plus end 30 gives 200, wrapped to -160.
    while (finalRot > 180f) finalRot -= 360f
    while (finalRot < -180f) finalRot += 360f
    val animationSpec = Specs.tweenSpec(320, 0, EasingCurves.settle, 2)
    // Animates from the unwrapped start, so the value can jump by a full turn when the end is
    // wrapped.
    Specs.animateValue(start, finalRot, animationSpec, ListReorderLambda(state, 3), 4)
}
