package app.chat.ui2

public class GraphicsLayerUpdater private constructor(
    public val scaleState: Any?,
    public val scale: Float,
    public val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Swaps the arguments to match the primary constructor order.
     */
    public constructor(scale: Float, animatable: h0.d_2, kind: Int) : this(animatable, scale, kind)

    /**
     * Always kind 2, which drives frame timing.
     */
    public constructor(transitionState: h0.y0_2, scale: Float) : this(transitionState, scale, 2)

    override fun invoke(timeNanos: Any?): Any? {
        when (kind) {
            0 -> {
                val graphicsLayer = timeNanos as c1.Y_2
                // The animated value is multiplied by scale before it is applied.
                graphicsLayer.a(((scaleState as h0.d_2).d() as Number).toFloat() * scale)
                return Unit
            }

            1 -> {
                val graphicsLayer = timeNanos as c1.Y_2
                graphicsLayer.a(((scaleState as h0.d_2).d() as Number).toFloat() * scale)
                return Unit
            }

            else -> {
                val frameTimeNanos = (timeNanos as Number).toLong()
                val animationState = scaleState as h0.y0_2
                // Stops when f() reports true.
                if (animationState.f()) return Unit

                val delegate = animationState.g
                val delegateTransition = ((T0.o_2.t(
                    delegate.P,
                    delegate
                )) as J0.U0_2)
                // Long.MIN_VALUE means no start time yet, so this frame becomes the start.
                if (delegateTransition.c == Long.MIN_VALUE) {
                    delegate.j(frameTimeNanos)
                    animationState.a.a.value = true
                }

                val delegateTransitionValue =
                    frameTimeNanos - (T0.o_2.t(delegate.P, delegate) as J0.U0_2).c
                val factor = scale
                // Elapsed time is divided by scale, so 1,000,000 ns at 0.5 gives 2,000,000.0
                // before A0. A scale of 0 uses the raw elapsed time.
                val playTimeNanos = if (factor == 0.0f) delegateTransitionValue
                else R7.a_2.A0(delegateTransitionValue.toDouble() / factor).toLong()

                animationState.n(playTimeNanos)
                // The second argument is true only when scale is 0.
                animationState.g(playTimeNanos, factor == 0.0f)
                return Unit
            }
        }
    }
}
