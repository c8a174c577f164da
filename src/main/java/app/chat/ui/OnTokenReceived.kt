/*
 * String callback that launches LoadUserAndOpenChat in the given scope for the received username.
 * It forwards the fixed data source, view model, completion callback and both flags.
 */
package app.chat.ui

import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OnTokenReceived(
    private val scope: CoroutineScope,
    private val tokenManager: TokenManager,
    private val dataSource: LayerList,
    private val chatViewModel: ChatViewModel,
    private val onDone: (String) -> Unit,
    private val keepOpen: Boolean,
    private val forceRefresh: Boolean
) : (String) -> Unit {
    override fun invoke(username: String) {
        // invoke returns at once, and the work is cancelled along with scope.
        scope.launch {
            LoadUserAndOpenChat(
                tokenManager = tokenManager,
                username = username,
                dataSource = dataSource,
                chatViewModel = chatViewModel,
                onDone = onDone,
                keepOpen = keepOpen,
                forceRefresh = forceRefresh
            )
        }
    }
}
