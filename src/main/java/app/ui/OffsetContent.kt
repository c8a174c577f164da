/*
 * Supplies offset functions for slide transitions of an AnimatedContent whose state is a Boolean,
 * plus a lookup of the size stored for a state. Modes 0 to 5 map a full size to half of it, with
 * the sign chosen by targetState. Modes 0, 2 and 4 compute identically, and so do 1, 3 and 5. Any
 * other mode reads the scope's target size map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntSize

class OffsetContent(val scope: AnimatedContentTransitionScope<*>, val mode: Int) : (Int) -> Int {
    // The slide modes are the offset lambdas slideIn/slideOutHorizontally take.
    override fun invoke(value: Int): Int = invokeAny(value) as Int

    /**
     * Returns Any so that the size-lookup mode can yield an IntSize; modes 0 to 5 yield an Int.
     */
    fun invokeAny(value: Any?): Any {
        when (mode) {
            0 -> {
                // targetState is cast to Boolean, so a scope with any other state type throws
                // here.
                val fullSize = (value as Number).toInt()
                // For example, fullSize 300 gives -150 when targetState is false and 150 when it
                // is true; odd sizes truncate toward zero, so 301 gives ±150.
                return (if (!(scope.targetState as Boolean)) -fullSize else fullSize) / 2
            }
            1 -> {
                val fullSize = (value as Number).toInt()
                // Opposite sign to mode 0: with fullSize 300, true gives -150 and false gives 150.
                return (if (scope.targetState as Boolean) -fullSize else fullSize) / 2
            }
            2 -> {
                val fullSize = (value as Number).toInt()
                return (if (!(scope.targetState as Boolean)) -fullSize else fullSize) / 2
            }
            3 -> {
                val fullSize = (value as Number).toInt()
                return (if (scope.targetState as Boolean) -fullSize else fullSize) / 2
            }
            4 -> {
                val fullSize = (value as Number).toInt()
                return (if (!(scope.targetState as Boolean)) -fullSize else fullSize) / 2
            }
            5 -> {
                val fullSize = (value as Number).toInt()
                return (if (scope.targetState as Boolean) -fullSize else fullSize) / 2
            }
            else -> {
                // Size stored for the given state, zero when none is stored.
                val sizeState = (scope as AnimatedContentTransitionScopeImpl<Any?>).targetSizeMap[value] as State<*>?
                val packed = if (sizeState != null) (sizeState.value as IntSize).packedValue else 0L
                // A missing entry gives IntSize(0L), that is zero width and zero height.
                return IntSize(packed)
            }
        }
    }
}
