/*
 * Reads snackbar_notice_1d8 from the context and shows it in the host. The call suspends until the
 * snackbar is dismissed.
 */
package app.chat.ui

import com.dranevio.messenger.R
import android.content.Context
import androidx.compose.material.SnackbarHostState

class LoadStringResourceCoroutine(
    private val repository: SnackbarHostState,
    private val context: Context
) {
    suspend operator fun invoke() {
        val message = context.getString(
            R.string.snackbar_notice_1d8
        )
        repository.showSnackbar(message)
    }
}
