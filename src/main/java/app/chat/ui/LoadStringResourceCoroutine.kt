package app.chat.ui

import android.content.Context
import androidx.compose.material.SnackbarHostState

class LoadStringResourceCoroutine(
    private val repository: SnackbarHostState,
    private val context: Context
) {
    /**
     * Must run in a coroutine because showSnackbar suspends until the snackbar is dismissed.
     */
    suspend operator fun invoke() {
        val message = context.getString(
            2131886552
        )
        repository.showSnackbar(message)
    }
}
