/*
 * Renders a text button whose click runs a ViewModelStateAction built from the chat view model,
 * action code 12 and the enabled state. Its label comes from a shared composable in
 * ChatComposableSingletons.
 */
package app.chat.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.common.ViewModelStateAction
import com.dranevio.messenger.network.ChatViewModel

class ChatTextButton(
    private val chatViewModel: ChatViewModel,
    private val enabledState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on chatViewModel, so one callback instance survives recompositions and is rebuilt
        // only when a different view model arrives.
        val onClickCallback = remember(chatViewModel) { ViewModelStateAction(chatViewModel, 12, enabledState) }
        TextButton(
            onClick = onClickCallback,
            content = ChatComposableSingletons.buttonLabel
        )
    }
}
