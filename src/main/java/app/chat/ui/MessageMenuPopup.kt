/*
 * Shows the message action menu inside DranevioMenuPopupMotion and passes its states and callbacks
 * straight through to MessageActionsContent. Whether the popup is shown is read from expandedState
 * on each recomposition. The constructor's expanded flag only chooses the float argument and is
 * forwarded to the content.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.Clipboard
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import app.ui.DranevioMenuPopupMotion
import kotlinx.coroutines.CoroutineScope

class MessageMenuPopup(
    private val expanded: Boolean,
    private val expandedState: MutableState<Boolean>,
    private val closeState: MutableState<Boolean>,
    private val message: Message,
    private val messageState: State<Any>,
    private val chatViewModel: ChatViewModel,
    private val context: Context,
    private val scope: CoroutineScope,
    private val editState: MutableState<Any>,
    private val replyState: MutableState<Any>,
    private val clipboard: Clipboard,
    private val text: String,
    private val canReact: Boolean,
    private val copyState: MutableState<Any>,
    private val forwardState: MutableState<Any>,
    private val pinState: MutableState<Any>,
    private val deleteState: MutableState<Any>,
    private val snackbarState: SnackbarHostState,
    private val onAction: Function1<Any?, Unit>,
    private val reactState: MutableState<Any>,
) {

    @Composable
    operator fun invoke() {
        val booleanValue = expandedState.value
        // Remembered without keys, so the dismiss action built over closeState and expandedState
        // on first composition is reused on every later recomposition.
        val onDismiss = remember { ClosePopupAction(closeState, expandedState, 0) }
        // Example: expanded true passes 1.0f and false passes 0.0f, independent of the shown flag
        // read above.
        val f = if (expanded) 1.0f else 0.0f
        DranevioMenuPopupMotion(booleanValue, onDismiss, f) {
            // A fresh MessageActionsContent is built each time this body composes and is invoked
            // at once. Its argument order must match that class's constructor, since most
            // parameters share types.
            MessageActionsContent(
                message, expanded, messageState, chatViewModel, context, scope,
                editState, replyState, clipboard, text, canReact, expandedState,
                copyState, forwardState, pinState, deleteState, snackbarState,
                onAction, reactState,
            )()
        }
    }
}
