/*
 * Wraps a message with its UI model and neighbour grouping flags; the subtitle prefixes the
 * model's stable key with "message-".
 */
package app.chat.ui2

import com.dranevio.messenger.network.Message

data class MessageRow(
    val message: Message,
    val uiModel: ChatMessageUiModel,
    val groupedWithPrevious: Boolean,
    val groupedWithNext: Boolean,
) : PreviewLabelSource() {
    override fun title(): String = "message"

    override fun subtitle(): String = "message-" + this.uiModel.stableKey
}
