/*
 * Wraps a reply or edit panel composable as a function of a Composer and an int, so the panel can
 * be called again later with the same captured message, reply, coordinates and callback.
 */
package app.chat.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dranevio.messenger.network.Message
import kotlin.jvm.internal.Lambda

class ChatPanelLambda(
    private val message: Message?,
    private val replyMessage: Message?,
    private val startX: Long,
    private val startY: Long,
    private val endX: Long,
    private val endY: Long,
    private val selected: () -> Unit,
    private val selectionEnd: Int,
    private val transitionElasticFactor: Int
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {

    // Re-runs the panel composable chosen by the mode with the captured arguments.
    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
        // A factor of 0 selects ChatReplyEditPanel, and any other value selects
        // ChatReplyEditPanelContent; both get the same arguments.
        when (transitionElasticFactor) {
            // The incoming int is ignored. The flags come from selectionEnd with its lowest bit
            // set, passed through updateChangedFlags.
            0 -> ChatReplyEditPanel(
                message,
                replyMessage,
                startX,
                startY,
                endX,
                endY,
                selected,
                p1,
                updateChangedFlags(selectionEnd or 1)
            )

            else -> ChatReplyEditPanelContent(
                message,
                replyMessage,
                startX,
                startY,
                endX,
                endY,
                selected,
                p1,
                updateChangedFlags(selectionEnd or 1)
            )
        }

    }
}
