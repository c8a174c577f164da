/*
 * A function object whose kind picks one of three jobs, casting the constructor values to that
 * job's types. Kind 0 draws an emoji sprite into a DrawScope, shifted down by caseId dp. Kinds 1
 * and 2 are per-frame callbacks of a Float animation: each scrolls a ScrollScope by the
 * animation's progress, passes the consumed amount to a callback and keeps the position already
 * applied in a shared FloatRef.
 */
package app.media

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class MotionLambda(
    private val caseId: Float,
    private val receiver: Any,
    private val payload: Any,
    private val target: Any,
    private val kind: Int,
) : (Any) -> Unit {

    constructor(
        caseId: Float,
        receiver: Ref.FloatRef,
        payload: ScrollScope,
        target: (Float) -> Unit,
    ) : this(caseId, receiver, payload, target, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val scope = p1 as DrawScope
                val canvas = scope.drawContext.canvas
                // The emoji is drawn shifted down by the given offset in dp.
                val top = with(scope) { Dp(caseId).toPx() }
                // The rect spans the full width and the full height moved down by top pixels, so
                // its bottom can pass the canvas edge.
                val rect = Rect(0, top.toInt(), scope.size.width.toInt(), (scope.size.height + top).toInt())
                EmojiSprites.draw(
                    receiver as Context,
                    canvas.nativeCanvas,
                    (payload as EmojiItem).asset,
                    rect,
                    target as Paint,
                )
            }
            1 -> {
                val state = p1 as AnimationScope<Float, AnimationVector1D>
                val positive = abs(state.value)
                val baseline = abs(caseId)
                val accumulator = receiver as Ref.FloatRef
                val callback = target as n0.g_2
                val easing = payload as ScrollScope
                // Once the animation's magnitude reaches caseId's, the scroll target is computed
                // from the value and caseId and the animation is stopped; before that, each frame
                // scrolls by the change since the last frame.
                if (positive >= baseline) {
                    val snappedUpper = androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt.d(state.value, caseId)
                    val progress = snappedUpper - accumulator.element
                    val segment = easing.scrollBy(progress)
                    callback.invoke(segment)
                    if (abs(progress - segment) > 0.5f) {
                        state.cancelAnimation()
                    }
                    state.cancelAnimation()
                    accumulator.element = snappedUpper
                } else {
                    val progress = state.value - accumulator.element
                    val segment = easing.scrollBy(progress)
                    callback.invoke(segment)
                    // A gap of more than 0.5 between the requested and consumed amounts means the
                    // scroll could not follow, so the animation is cancelled.
                    if (abs(progress - segment) > 0.5f) {
                        state.cancelAnimation()
                    }
                    // The accumulator stores the requested position, not the consumed one.
                    accumulator.element = state.value
                }
            }
            else -> {
                val state = p1 as AnimationScope<Float, AnimationVector1D>
                val snappedUpper = androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt.d(state.value, caseId)
                val accumulator = receiver as Ref.FloatRef
                val progress = snappedUpper - accumulator.element
                val segment = (payload as ScrollScope).scrollBy(progress)
                (target as (Float) -> Unit).invoke(segment)
                // Kind 2 also stops as soon as the computed target differs from the raw value, and
                // it advances the accumulator only by what was consumed.
                if (abs(progress - segment) > 0.5f || snappedUpper != state.value) {
                    state.cancelAnimation()
                }
                accumulator.element += segment
            }
        }
    }
}
