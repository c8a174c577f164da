/*
 * Labels a service message with a fixed title and a subtitle built from its id: id 42 gives
 * service-42.
 */
package app.chat.ui2

import com.dranevio.messenger.network.Message

data class ServiceRow(
    val message: Message
) : PreviewLabelSource() {
    override fun title(): String = "service"

    override fun subtitle(): String = "service-${message.id}"
}
