/*
 * Builds list keys. Kind 0 returns a PreviewLabelSource's subtitle, and any other kind returns
 * "chat-" plus the chat id.
 */
package app.chat.ui

import app.chat.ui2.PreviewLabelSource
import com.dranevio.messenger.network.Chat

class KeySelectorLambda(
    private val kind: Int
) : (Int, Any?) -> Any {
    /**
     * The index is ignored. An item of the wrong type throws ClassCastException.
     */
    override fun invoke(index: Int, item: Any?): Any {
        return when (kind) {
            0 -> {
                (item as PreviewLabelSource).subtitle()
            }
            else -> {
                val chat = item as Chat
                "chat-" + chat.id
            }
        }
    }

    companion object {
        val ROW_KEY = KeySelectorLambda(0)
        val CHAT_KEY = KeySelectorLambda(1)
    }
}
