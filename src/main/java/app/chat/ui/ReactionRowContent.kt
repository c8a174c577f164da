/*
 * Fills a flow row with one pill per reaction on a comment, in list order, each showing the emoji,
 * the count and the mine flag.
 */
package app.chat.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.dispatch.CallbackInvoker
import com.dranevio.messenger.network.MessageReaction
import com.dranevio.messenger.network.PostComment

class ReactionRowContent(
    private val comment: PostComment,
    private val onReact: (MessageReaction) -> Unit,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        for (reaction in comment.reactions) {
            // Keying remember on onReact and reaction keeps each pill's CallbackInvoker stable
            // until either key changes.
            showCommentReactionPill(
                reaction.emoji,
                reaction.count,
                reaction.mine,
                onReact = remember(onReact, reaction) { CallbackInvoker(onReact, 14, reaction) },
            )
        }
    }
}
