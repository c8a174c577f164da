package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.Message

// Label 0 toggles the message id in a selected-id set; any other label stores the message itself.
class MessageSelectionToggle(private val message: Message, private val selectedIdsState: MutableState<Any?>, private val stateLabel: Int) : () -> Unit {

    /**
     * Label 0 assumes the state holds a Set<Int>; the cast fails otherwise.
     */
    override fun invoke() {
        when (stateLabel) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val selectedIds = selectedIdsState.value as Set<Int>
                if (message.id in selectedIds) {
                    // Assigns a new set instead of mutating, so Compose sees the change.
                    selectedIdsState.value = selectedIds - message.id
                } else {
                    selectedIdsState.value = selectedIds + message.id
                }
            }
            else -> selectedIdsState.value = message
        }
    }
}
