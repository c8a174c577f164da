package app.chat.ui

import androidx.compose.runtime.MutableIntState

class CounterStepAction(private val kind: Int, private val counterState: MutableIntState) : () -> Unit {

    override fun invoke() {
        // Kinds 0 and 1 count up, any other kind counts down but not below zero.
        when (kind) {
            // Kinds 0 and 1 share the same increment and have no upper limit.
            0, 1 -> counterState.intValue = counterState.intValue + 1
            else -> {
                // The guard keeps the counter at zero or above; at zero a decrement does nothing
                // instead of going negative.
                if (counterState.intValue > 0) {
                    counterState.intValue = counterState.intValue - 1
                }
            }
        }
    }
}
