package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Function object that, when invoked, launches animateOffsetCoroutine in the given scope with the
 * offsets, states and epoch captured at construction, so later changes to those plain values are
 * not seen.
 */
internal class LaunchBlockLambda(
    private val scope: CoroutineScope, private val dragOffset: Float,
    private val dragProgressState: MutableState<CropTransformState>, private val dragProgress: Float,
    private val focusedMessageEpoch: Long, private val offsetState: Rect,
    private val imageLeftState: MutableState<Size>,
    private val imageRightState: MutableState<Size>, private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Both branches launch the same call with the same arguments, so index does not change
        // what runs, and each invoke starts a new coroutine without cancelling earlier ones.
        when (index) {
            0 -> scope.launch {
                // The cast only widens the state's type parameter, and because generics are erased
                // it performs no runtime check.
                @Suppress("UNCHECKED_CAST") animateOffsetCoroutine(
                    dragOffset, dragProgressState as MutableState<Any?>, dragProgress,
                    focusedMessageEpoch, offsetState,
                    imageLeftState, imageRightState
                )
            }

            else -> scope.launch {
                @Suppress("UNCHECKED_CAST") animateOffsetCoroutine(
                    dragOffset, dragProgressState as MutableState<Any?>, dragProgress,
                    focusedMessageEpoch, offsetState,
                    imageLeftState, imageRightState
                )
            }
        }
    }
}
