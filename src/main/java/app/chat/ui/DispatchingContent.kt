/*
 * Holds an icon, label, click handler and modifier, and when invoked as a composable draws them as
 * one of two action buttons chosen by k.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.chat.ui2.channelAction

class DispatchingContent(
    private val k: Int,
    private val icon: ImageVector,
    private val label: String,
    private val onClick: () -> Unit,
    private val tint: Modifier,
) {
    @Composable
    operator fun invoke() {
        when(k) {
            // A k of 0 picks the create-chat button; any other value, negatives included, falls
            // through to channelAction.
            0 -> {
                showCreateChatButton(icon, label, onClick, tint)
            }
            else -> {
                channelAction(icon, label, onClick, tint)
            }
        }
    }
}
