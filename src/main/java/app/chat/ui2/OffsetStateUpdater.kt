/*
 * Works as an animation frame callback that shrinks the starting offset as progress rises;
 * velocity is ignored.
 */
package app.chat.ui2

internal class OffsetStateUpdater(
    private val offset: androidx.compose.ui.geometry.Offset,
    private val stateHolder: androidx.compose.runtime.MutableState<CropTransformState>
) : (Float, Float) -> Unit {
    override fun invoke(progress: Float, velocity: Float) {
        // Offset (100, 40) at progress 0.25 becomes (75, 30); progress 1 gives zero.
        val inverse = 1f - progress
        val current = stateHolder.value
        stateHolder.value = current.copy(
            offset = androidx.compose.ui.geometry.Offset(
                offset.x * inverse,
                offset.y * inverse
            )
        )
    }
}
