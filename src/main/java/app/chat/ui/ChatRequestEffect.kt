/*
 * Suspending effect that shows the stored key as a snackbar message and stays suspended until that
 * snackbar is dismissed.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ChatRequestEffect(private val repository: SnackbarHostState, private val key: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.showSnackbar(key)
    }
}
