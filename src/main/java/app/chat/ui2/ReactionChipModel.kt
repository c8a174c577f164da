/*
 * Pairs one message reaction with a key and a display order.
 */
package app.chat.ui2

import com.dranevio.messenger.network.MessageReaction

data class ReactionChipModel(
    val key: String,
    val reaction: MessageReaction,
    val order: Int,
)
