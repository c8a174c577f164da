/*
 * Turns a one-argument callback into a no-argument call, choosing the argument by variant. 0
 * passes reply_to_message_id and 10 passes id. Other values in 1..13 pass the whole message, and
 * the call returns Unit.
 */
package app.chat.ui2

import com.dranevio.messenger.network.Message

class MessageAction(
    private val callback: (Nothing) -> Any?,
    private val message: Message,
    private val variant: Int
) : () -> Any {

    override fun invoke(): Any {
        // Each variant stands for a different call site; the argument passed depends on it.
        @Suppress("UNCHECKED_CAST")
        val action = callback as (Any?) -> Any?

        when (variant) {
            0 -> {
                action(message.reply_to_message_id)
            }
            // This branch must come before 1..13, because when takes the first match.
            10 -> {
                action(message.id)
            }
            in 1..13 -> {
                action(message)
            }
            else -> {
                // Variants outside 0..13 also pass the message, but return true instead of Unit.
                action(message)
                return true
            }
        }
        return Unit
    }
}
