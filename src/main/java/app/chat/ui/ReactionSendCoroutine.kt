package app.chat.ui

import androidx.compose.material3.SnackbarHostState

// Shows [reactionId] as a snackbar message.
class ReactionSendCoroutine(
    private val sender: SnackbarHostState,
    private val reactionId: String,
) {
    /**
     * Suspends until the snackbar is dismissed or times out.
     */
    suspend fun send() {
        sender.showSnackbar(reactionId)
    }
}
