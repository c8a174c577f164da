package app.chat.ui2

/** Settles a released drag: the offset animates back to 0, starting at the release velocity. */
internal class FlingJob(
    private val offsetState: androidx.compose.animation.core.Animatable<Float, *>,
    private val velocity: Float
) {
    suspend fun run() {
        // A later animateTo on the same Animatable cancels this one and ends run early.
        offsetState.animateTo(0f, initialVelocity = velocity)
    }
}
