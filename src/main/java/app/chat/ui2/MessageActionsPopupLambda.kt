/*
 * Captures a message, its flags and the action callbacks, and passes them to MessageActionsPopup
 * when invoked in composition. Most arguments keep the same name, but onCopy is passed as onSave
 * and onOpenMenu is passed as onComments, so changing either callback changes those popup actions.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.Message

class MessageActionsPopupLambda(
    private val message: Message,
    private val isOutgoing: Boolean,
    private val isSelected: Boolean,
    private val onReply: () -> Unit,
    private val onForward: () -> Unit,
    private val onCopy: () -> Unit,
    private val onDelete: () -> Unit,
    private val onEdit: () -> Unit,
    private val onPin: () -> Unit,
    private val onReact: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onReactionSelected: (String) -> Unit,
    private val onInfo: () -> Unit,
    private val onShare: () -> Unit,
    private val canEdit: Boolean,
    private val onOpenMenu: () -> Unit
) {
    @Composable
    operator fun invoke() {
        MessageActionsPopup(
            message = message,
            isOutgoing = isOutgoing,
            isSelected = isSelected,
            onReply = onReply,
            onForward = onForward,
            onSave = onCopy,
            onDelete = onDelete,
            onEdit = onEdit,
            onPin = onPin,
            onReact = onReact,
            onDismiss = onDismiss,
            onReactionSelected = onReactionSelected,
            onInfo = onInfo,
            onShare = onShare,
            canEdit = canEdit,
            onComments = onOpenMenu
        )
    }
}
