/*
 * Assembles the callbacks for the action popup shown over one chat message and hands them to
 * MessageActionsPopup. Each callback is a remembered action object built from the message plus
 * shared state holders, the view model, scope, context, clipboard or snackbar host, and every one
 * of them receives selectedState. The remember keys decide when each object is rebuilt, so a
 * callback keyed on message is recreated when a different message is shown.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.platform.Clipboard
import app.navigation.ScreenActions
import app.chat.ui2.MessageActionsPopup
import app.ui.ChatLambdaTask
import app.chat.ui.ChatActionLambda
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun MessageActionsContent(
    message: Message,
    isOwn: Boolean,
    messageState: State<Message?>,
    viewModel: com.dranevio.messenger.network.ChatViewModel,
    context: Context,
    scope: CoroutineScope,
    editState: MutableState<Boolean>,
    replyState: MutableState<Message?>,
    clipboard: Clipboard,
    text: String,
    canReact: Boolean,
    selectedState: MutableState<Message?>,
    copyState: MutableState<Boolean>,
    forwardState: MutableState<Boolean>,
    pinState: MutableState<Boolean>,
    deleteState: MutableState<Boolean>,
    snackbarState: SnackbarHostState,
    onAction: (String) -> Unit,
    reactState: MutableState<Boolean>
) {
    // This is only true when the message currently held by messageState has the same id as this
    // message. A null value does not match a non-null id.
    var isSelected = messageState.value?.id == message.id
    // Without keys, this object is created once for the composable's lifetime and keeps the first
    // selectedState it captured.
    val onDismiss = remember {
        StateActionLambda(selectedState, 2)
    }
    val onEdit = remember(message) {
        ToggleLambda(message, copyState, forwardState, selectedState, 0)
    }
    val onReply = remember(message) {
        ToggleLambda(message, pinState, deleteState, selectedState, 1)
    }
    val onCopy = remember(messageState, message, viewModel) {
        ScreenActions(message, viewModel, messageState, selectedState, 1)
    }
    val onForward = remember(context, message, scope) {
        ContextActionLambda(context, message, scope, snackbarState, selectedState, 0)
    }
    val onPin = remember(message) {
        ScreenActions(message, onAction, copyState, selectedState, 2)
    }
    val onDelete = remember(editState, message) {
        MessageSelectAction(message, editState, selectedState, 1)
    }
    val onOpen = remember(message) {
        MessageSelectAction(message, reactState, selectedState, 2)
    }
    val onReact = remember(viewModel, message) {
        ChatActionLambda(viewModel, message, selectedState, 8)
    }
    val onSelect = remember(replyState, message) {
        MessageSelectAction(message, replyState, selectedState, 0)
    }
    // Keyed on text as well, so a changed text produces a new object instead of one that holds the
    // old string.
    val onShare = remember(clipboard, message, scope, text) {
        CopyTextLambda(clipboard, message, scope, selectedState, snackbarState, text)
    }
    val onMessageAction = remember(viewModel, message) {
        ChatLambdaTask(viewModel, message, selectedState, 6)
    }
    // The local names differ from some of the popup's parameters: onCopy is passed as onSave,
    // onOpen as onInfo, onMessageAction as onComments, and canReact as canEdit. This mapping is
    // what connects each action to its popup entry.
    MessageActionsPopup(
        message = message,
        isOutgoing = isOwn,
        isSelected = isSelected,
        onDismiss = onDismiss,
        onEdit = onEdit,
        onReply = onReply,
        onSave = onCopy,
        onForward = onForward,
        onPin = onPin,
        onDelete = onDelete,
        onInfo = onOpen,
        onReact = onReact,
        onShare = onShare,
        canEdit = canReact,
        onComments = onMessageAction
    )
}
