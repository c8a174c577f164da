/*
 * A no-argument action that asks the view model to move the timeline to the position around this
 * message's id.
 */
package app.chat.ui

import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.TimelineNavigationTarget

internal class NavigateToMessageAction(private val model: ChatViewModel, private val message: Message) : () -> Unit {
    override fun invoke() { val event = TimelineNavigationTarget.AroundMessageId(message.id); model.navigateToTarget(event) }
}
