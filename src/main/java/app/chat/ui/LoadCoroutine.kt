/*
 * Shows the text as a snackbar, suspending until it is dismissed or its action is used.
 */
package app.chat.ui

import androidx.compose.material.SnackbarHostState

suspend fun loadCoroutine(
    repository: SnackbarHostState,
    query: String
) {
    repository.showSnackbar(query)
}
