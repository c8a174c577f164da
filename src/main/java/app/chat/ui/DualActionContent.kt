package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class DualActionContent(
    private val state: MutableState<Boolean>
) : (LazyItemScope, Composer, Int) -> Unit {

    @Composable
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Both actions are remembered so the buttons keep stable callbacks; 1 and 2 choose which
        // value each one applies to the state.
        val firstAction = remember { StateSetterAction(state, 1) }
        val secondAction = remember { StateSetterAction(state, 2) }
        showCreateChatButtons(firstAction, secondAction)
    }
}
