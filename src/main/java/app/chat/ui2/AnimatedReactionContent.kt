/*
 * Renders one reaction chip for an animated-visibility slot, passing the slot's current reaction,
 * the content color and the visibility flag to ReactionComposables.reactionChip.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.MessageReaction

internal class AnimatedReactionContent(
    private val reactionHolder: ReactionSlot,
    private val contentColor: Long,
    private val visible: Boolean,
    private val onSelect: (MessageReaction) -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val reactionValue = reactionHolder.reaction

        // The click lambda reads reactionHolder.reaction when it is tapped rather than capturing
        // reactionValue, so it reports the slot's reaction at tap time.
        val reactionAction = remember(onSelect, reactionHolder) { { onSelect(reactionHolder.reaction) } }
        ReactionComposables.reactionChip(reactionValue, contentColor, visible, reactionAction)
    }
}
