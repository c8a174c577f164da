/*
 * Provides shared one-argument functions for animation code. An integer kind fixes what each
 * function does: ignore the argument and yield Unit, convert a number to Int or Long, scale or
 * negate it as an offset, or build a full enter/exit content transform.
 */
package app.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith

/**
 * The constructor is private, so the companion's instances are the only ones, and each keeps its
 * kind for its whole life.
 */
private class AnimationLambdas private constructor(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(target: Any?): Any? {
        when (kind) {
            0, 1 -> return Unit
            // Numeric kinds cast to Number, so any other argument throws.
            2 -> return (target as Number).toInt()
            3 -> return (target as Number).toInt()
            4 -> return Unit
            5 -> return (target as Number).toLong()
            6 -> return (target as Number).toLong()
            7 -> return Unit
            8 -> {
                // Both fades last 150 ms and run together, crossing through alpha 0.
                return fadeIn(animationSpec = tween(150), initialAlpha = 0f) togetherWith fadeOut(animationSpec = tween(150), targetAlpha = 0f)
            }
            // Integer division truncates: 100 gives 33.
            9 -> return (target as Number).toInt() / 3
            // Negation comes first, then division truncates toward zero: 10 gives -10 / 4 = -2.
            10 -> return -(target as Number).toInt() / 4
            11 -> return -(target as Number).toInt() / 4
            12 -> {
                // Enter slides up from a full height below on a low-bouncy spring while the
                // content expands over 200 ms.
                val enter = expandVertically(animationSpec = tween(200, easing = EasingCurves.easeOut)) +
                    slideInVertically(animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow), initialOffsetY = { it / 1 })
                // Exit shrinks over 120 ms while sliding up by a third of its height over 200 ms.
                val exit = shrinkVertically(animationSpec = tween(120, easing = EasingCurves.easeIn)) +
                    slideOutVertically(animationSpec = tween(200, easing = EasingCurves.easeInStrong), targetOffsetY = { -it / 3 })
                return enter togetherWith exit
            }
            13 -> return -(target as Number).toInt()
            14 -> return -(target as Number).toInt()
            else -> return (target as Number).toInt()
        }
    }

    /**
     * Kind 15 has no branch of its own, so it falls to the else case and returns the Int value.
     */
    companion object {
        val IgnoreBoolean = AnimationLambdas(0)
        val IgnoreString = AnimationLambdas(1)
        val IntIdentity = AnimationLambdas(2)
        val IntPassThrough = AnimationLambdas(3)
        val IgnoreLong = AnimationLambdas(4)
        val LongIdentity = AnimationLambdas(5)
        val LongPassThrough = AnimationLambdas(6)
        val IgnoreItem = AnimationLambdas(7)
        val FadeThroughTransform = AnimationLambdas(8)
        val ThirdOffset = AnimationLambdas(9)
        val NegativeQuarterIn = AnimationLambdas(10)
        val NegativeQuarterOut = AnimationLambdas(11)
        val ExpandSlideTransform = AnimationLambdas(12)
        val NegateIn = AnimationLambdas(13)
        val NegateOut = AnimationLambdas(14)
        val IntUnchanged = AnimationLambdas(15)
    }
}
