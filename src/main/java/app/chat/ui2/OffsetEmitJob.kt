/*
 * Shifts an Animatable's value by delta at once, without animating.
 */
package app.chat.ui2

internal class OffsetEmitJob(
    private val offsetState: androidx.compose.animation.core.Animatable<Float, *>,
    private val delta: Float
) {
    suspend fun run() {
        offsetState.snapTo(offsetState.value + delta)
    }
}
