/*
 * Shows endpoint as snackbar text and suspends until the snackbar is dismissed.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState

internal suspend fun serviceCallRoutine(client: SnackbarHostState, endpoint: String) {
    client.showSnackbar(endpoint)
}
