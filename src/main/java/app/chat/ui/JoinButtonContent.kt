/*
 * Renders a text button labelled by TextButtonLabel2. Its click runs ChatMemberAction kind 0 with
 * this class's states, controller and token manager.
 */
package app.chat.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.TokenManager

class JoinButtonContent(
    private val isJoining: MutableState<String>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val tokenManager: TokenManager,
    private val index: Int,
    private val controller: DranevioController,
    private val errorState: MutableState<Boolean>
) : @Composable () -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // The action is rebuilt only when one of these five keys changes, and errorState is not a
        // key. The cast holds because kind 0 returns Unit.
        val onClick = remember(isJoining, scope, tokenManager, index, controller) {
            ChatMemberAction(scope, errorState, isJoining, tokenManager, index, controller, 0)
        } as () -> Unit
        TextButton(onClick = onClick) { TextButtonLabel2() }
    }
}
