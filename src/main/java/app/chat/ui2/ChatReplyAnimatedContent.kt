/*
 * Lets the reply edit panel content be used as AnimatedVisibility content, reading the two message
 * states each time it runs.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.Message
import kotlin.jvm.internal.Lambda

class ChatReplyAnimatedContent(
    private val startX: Long,
    private val startY: Long,
    private val endX: Long,
    private val endY: Long,
    private val message: () -> Unit,
    private val replyMessage: MutableState<Message?>,
    private val selected: MutableState<Message?>,
) : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer?, p3: Int) {
        // State values are read at call time, so each run sees the latest messages. The visibility
        // scope and incoming flags go unused, and 0 is passed as flags.
        ChatReplyEditPanelContent(replyMessage.value, selected.value, startX, startY, endX, endY, message, p2, 0)
    }
}
