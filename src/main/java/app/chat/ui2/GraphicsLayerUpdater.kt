/*
 * Feeds animation values into graphics-layer scale or a transition's play time, chosen by kind.
 * Kinds 0 and 1 read an Animatable and set scaleX or scaleY to its value times scale. Any other
 * kind treats the argument as a frame time in nanoseconds and advances a Transition, reading its
 * state afresh on each call.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Transition
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.runtime.snapshots.readable
import kotlin.math.roundToLong

public class GraphicsLayerUpdater private constructor(
    public val scaleState: Any?,
    public val scale: Float,
    public val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Passes kind through unchanged, while the Transition constructor always uses kind 2, which
     * the else branch handles.
     */
    public constructor(scale: Float, animatable: Animatable<*, *>, kind: Int) : this(animatable, scale, kind)

    public constructor(transitionState: Transition<*>, scale: Float) : this(transitionState, scale, 2)

    override fun invoke(timeNanos: Any?): Any? {
        when (kind) {
            0 -> {
                val graphicsLayer = timeNanos as GraphicsLayerScope
                graphicsLayer.scaleX = ((scaleState as Animatable<*, *>).value as Number).toFloat() * scale
                return Unit
            }

            1 -> {
                val graphicsLayer = timeNanos as GraphicsLayerScope
                graphicsLayer.scaleY = ((scaleState as Animatable<*, *>).value as Number).toFloat() * scale
                return Unit
            }

            else -> {
                val frameTimeNanos = (timeNanos as Number).toLong()
                val animationState = scaleState as Transition<*>
                if (animationState.f()) return Unit

                val delegate = animationState.g
                val delegateTransition = ((delegate.P.readable(delegate)) as androidx.compose.runtime.SnapshotMutableLongStateImpl.LongStateStateRecord)
                // The stored start is Long.MIN_VALUE before the first frame, so j receives the
                // current frame time before elapsed time is read.
                if (delegateTransition.c == Long.MIN_VALUE) {
                    delegate.j(frameTimeNanos)
                    animationState.a.a.value = true
                }

                val delegateTransitionValue =
                    frameTimeNanos - (delegate.P.readable(delegate) as androidx.compose.runtime.SnapshotMutableLongStateImpl.LongStateStateRecord).c
                val factor = scale
                // Elapsed nanoseconds are divided by scale and rounded, and a scale of 0 leaves
                // them unscaled and passes true to g. Example: 1_000_000 ns elapsed at scale 0.5
                // gives 2_000_000.
                val playTimeNanos = if (factor == 0.0f) delegateTransitionValue
                else (delegateTransitionValue.toDouble() / factor).roundToLong().toLong()

                animationState.n(playTimeNanos)
                animationState.g(playTimeNanos, factor == 0.0f)
                return Unit
            }
        }
    }
}
