package app.chat.ui2

import com.dranevio.messenger.network.MessageReaction

/** One chip of a message's reaction row: the emoji is its key, index its place in the sorted model. */
data class ReactionItem(val emoji: String, val reaction: MessageReaction, val index: Int)

/** A reaction row's model: the items in display order and their keys (the emojis) in that order. */
data class ReactionItems(val items: List<ReactionItem>) {
    /**
     * Built once at construction; as a body property it is left out of equals and hashCode.
     */
    val keys: List<String> = items.map { it.emoji }
}
