/*
 * Shows the error text held in the shared voice-recording state as a snackbar; nothing is shown
 * when that text is null or blank.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.ui.VoiceRecordingUiState

private class PushTokenRegistration(
    private val sessionState: MutableState<VoiceRecordingUiState>,
    private val pushRegistrar: SnackbarHostState
) {
    suspend fun registerPushToken() {
        val token = sessionState.value.error ?: return
        if (token.isBlank()) {
            return
        }
        pushRegistrar.showSnackbar(token)
    }
}
