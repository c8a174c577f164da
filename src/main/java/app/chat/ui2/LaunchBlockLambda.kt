package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each invoke starts a fresh coroutine in scope; repeated calls can run several animations at once
 * over the same states.
 */
internal class LaunchBlockLambda(
    private val scope: CoroutineScope, private val dragOffset: Float,
    private val dragProgressState: MutableState<Boolean>, private val dragProgress: Float,
    private val focusedMessageEpoch: Long, private val offsetState: Rect,
    private val imageLeftState: MutableState<Boolean>,
    private val imageRightState: MutableState<Boolean>, private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Both branches launch the same AnimateOffsetCoroutine with the same arguments, so index
        // does not change the behaviour.
        when (index) {
            0 -> scope.launch {
                AnimateOffsetCoroutine(
                    dragOffset, dragProgressState, dragProgress,
                    focusedMessageEpoch, offsetState,
                    imageLeftState, imageRightState
                )
            }

            else -> scope.launch {
                AnimateOffsetCoroutine(
                    dragOffset, dragProgressState, dragProgress,
                    focusedMessageEpoch, offsetState,
                    imageLeftState, imageRightState
                )
            }
        }
    }
}
