/*
 * Shows the message as a snackbar, suspending until it is dismissed or its action taken.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState

private suspend fun PendingActionCoroutine(
    snackbarHostState: SnackbarHostState,
    message: String
) {
    snackbarHostState.showSnackbar(message)
}
