/*
 * Marks a message as selected and sets flagState to true. Kinds 0 and 1 store a one-element set of
 * message.id, and any other kind stores the Message itself in selectedIds.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.Message

class MessageSelectionAction(
	val message: Message,
	val selectedIds: MutableState<Any?>,
	val flagState: MutableState<Any?>,
	val kind: Int
) : () -> Unit {

	override fun invoke() {
		when (kind) {
		    0 -> {
		        selectedIds.value = setOf(message.id)
		        flagState.value = true
		    }
		    1 -> {
		        selectedIds.value = setOf(message.id)
		        flagState.value = true
		    }
		    else -> {
		        selectedIds.value = message
		        flagState.value = true
		    }
		}
	}
}
