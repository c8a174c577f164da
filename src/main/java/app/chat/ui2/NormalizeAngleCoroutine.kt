/*
 * Animates from start to start plus end, with the sum wrapped, over 320 ms with easeOutQuint. Each
 * frame is passed to ListReorderLambda bound to the state with id 3.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animate
import app.chat.ui.ListReorderLambda
import app.media.EasingCurves

suspend fun normalizeAngleCoroutine(start: Float, end: Float, state: MutableState<Any?>) {
    // Wrap the target rotation into [-180, 180].
    var finalRot = start + end
    // For start 170 and end 40, the sum 210 becomes -150; start itself is not wrapped, so the
    // animation runs from 170 to -150.
    while (finalRot > 180f) finalRot -= 360f
    while (finalRot < -180f) finalRot += 360f
    val animationSpec = tween<Float>(durationMillis = 320, easing = EasingCurves.easeOutQuint)
    animate(start, finalRot, animationSpec = animationSpec, block = ListReorderLambda(state, 3))
}
