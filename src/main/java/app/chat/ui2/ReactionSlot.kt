/*
 * Holds a message reaction together with its visible flag.
 */
package app.chat.ui2

import com.dranevio.messenger.network.MessageReaction

data class Slot(
    val reaction: MessageReaction,
    val visible: Boolean,
)
