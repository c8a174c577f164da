/*
 * Plays a one-shot scale pulse on a shared Animatable. The first call only flips skipInitial to
 * true. Every later call snaps to 1.18 and springs back to 1.0 with an underdamped bounce.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

// 脉冲动画循环：在值变化后播放弹跳效果
internal suspend fun pulseAnimationLoop(pulse: Animatable<Float, AnimationVector1D>, skipInitial: MutableState<Boolean>) {
    if (!skipInitial.value) { // 首次加载不播放动画
        skipInitial.value = true // 标记后续触发变化
        return // 首次不播放动画
    }
    // snapTo cancels any running animation on pulse, so rapid triggers restart from 1.18 instead
    // of stacking.
    pulse.snapTo(1.18f) // 快速放大脉冲到 118%
    pulse.animateTo(1.0f, spring(dampingRatio = 0.4f, stiffness = Spring.StiffnessMedium)) // 使用弹簧回弹到 100%
}
