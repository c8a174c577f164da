/*
 * Shows key as snackbar text on store, suspending until it is dismissed.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState

suspend fun StoreResetJob(store: SnackbarHostState, key: String) {
    store.showSnackbar(key)
}
