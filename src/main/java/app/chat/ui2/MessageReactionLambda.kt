/*
 * Holds one reaction with its message id, ownership flag and click callback, and passes them
 * unchanged to reactionChip when invoked in composition.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.MessageReaction

class MessageReactionLambda(
    private val reaction: MessageReaction,
    private val messageId: Long,
    private val isOwn: Boolean,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        reactionChip(
            reaction = reaction,
            messageId = messageId,
            isOwn = isOwn,
            onClick = onClick
        )
    }
}
