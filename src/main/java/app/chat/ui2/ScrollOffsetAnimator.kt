/*
 * Springs a scroll offset back to zero, writing each frame into the state.
 */
package app.chat.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

internal suspend fun ScrollOffsetAnimator(scrollOffset: MutableState<Float>) {
    animate(
        scrollOffset.value,
        0f,
        animationSpec = spring(dampingRatio = 0.55f, stiffness = 400f),
        block = { value, _ -> scrollOffset.value = value }
    )
}
