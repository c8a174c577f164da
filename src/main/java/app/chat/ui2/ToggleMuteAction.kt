/*
 * Flips a chat's mute flag locally, publishes the change, then launches the mute request with the
 * stored token. A second callable confirms a dialog selection and closes the dialog.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatMuteSync
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleMuteAction(
	private val chatId: Int,
	private val context: Context,
	private val scope: CoroutineScope,
	private val muteState: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		val nextMuted = !muteState.value
		muteState.value = nextMuted
		ChatMuteSync.publish(chatId, nextMuted)
		// With no token it returns after the local update and the publish, so the flipped state
		// remains and no request is launched.
		val token = TokenManager(context).getToken() ?: return
		scope.launch {
			MuteChatCoroutine(token, chatId, nextMuted)
		}
	}
}

private class ConfirmSelectionAction(
	private val selectionState: MutableState<DialogSelection?>,
	private val onConfirm: (Int, DialogSelection) -> Unit,
	private val id: Int,
	private val dialogVisible: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		val selection = selectionState.value
		if (selection != null) {
			onConfirm(id, selection)
		}
		// Runs even when nothing is selected, so confirming with no selection just closes the
		// dialog.
		dialogVisible.value = false
	}
}
