/*
 * Callback that takes a message id and asks the chat view model to move the timeline to the
 * position around that message.
 */
package app.chat.ui

import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TimelineNavigationTarget
import kotlin.jvm.functions.Function1

internal class AroundMessageNavigator(private val viewModel: ChatViewModel) : Function1<Int, Unit> {
    override fun invoke(messageId: Int) {
        viewModel.navigateToTarget(TimelineNavigationTarget.AroundMessageId(messageId))
    }
}
