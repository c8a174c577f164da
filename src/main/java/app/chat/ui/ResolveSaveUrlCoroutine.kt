/*
 * Shows a snackbar with primaryUrl when useFirst is true. Otherwise it shows fallbackUrl, or
 * defaultUrl when fallbackUrl is null.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class ResolveSaveUrlCoroutine(
    private val repository: SnackbarHostState,
    private val useFirst: Boolean,
    private val primaryUrl: String,
    private val fallbackUrl: String?,
    private val defaultUrl: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // showSnackbar suspends until the snackbar is dismissed or acted on, so this coroutine
        // stays active that long.
        repository.showSnackbar(if (useFirst) primaryUrl else fallbackUrl ?: defaultUrl)
    }
}
