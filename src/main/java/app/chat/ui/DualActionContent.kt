/*
 * Lazy-list item that shows the create-chat buttons, with the first button setting the shared
 * dialog state to GROUP and the second setting it to CHANNEL.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class DualActionContent(
    private val state: MutableState<ChatDialogType?>
) : (LazyItemScope, Composer, Int) -> Unit {

    /**
     * Forwards the receiver, composer and change flags to the composable body, which takes those
     * three arguments at run time.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (LazyItemScope, Composer, Int) -> Unit)(item, composer, changed)
    private val body: @Composable LazyItemScope.() -> Unit = {
        val firstAction = remember { { state.value = ChatDialogType.GROUP } }  // StateSetterAction kind 1 (not in the build; NewChatType there)
        val secondAction = remember { { state.value = ChatDialogType.CHANNEL } }  // StateSetterAction kind 2
        CreateChatButtons(firstAction, secondAction)
    }
}
