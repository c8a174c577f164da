/*
 * Suspending effect that asks the home view model to fetch chats; the scope it receives is not
 * used.
 */
package app.chat.ui

import com.dranevio.messenger.network.HomeViewModel
import kotlinx.coroutines.CoroutineScope

internal class FetchChatsEffect(private val viewModel: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.fetchChats()
    }
}
