/*
 * Shows the posts menu popup while visibleState is true and fills it with the post action menu. A
 * dismiss request goes to a ClosePopupAction built over dismissState, visibleState and the code
 * 11.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.PostsViewModel
import app.ui.DranevioMenuPopupMotion

internal class PostsMenuPopup(
    private val visibleState: MutableState<Boolean>,
    private val dismissState: MutableState<Any?>,
    private val viewModel: PostsViewModel,
    private val postsState: State<Any?>
) {
    @Composable
    fun invoke() {
        val visible = visibleState.value ?: false
        // remember has no keys here, so this handler is built once and keeps the state instances
        // from the first composition.
        val copyContext = remember {
            ClosePopupAction(dismissState, visibleState, 11)
        }
        DranevioMenuPopupMotion(
            visible = visible,
            onDismissRequest = copyContext,
            items = {
                PostActionMenu(viewModel, postsState, visibleState)
            }
        )
    }
}
