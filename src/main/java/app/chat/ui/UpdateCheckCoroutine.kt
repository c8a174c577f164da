/*
 * Runs one update check and reports its outcome: an available update sets state to true, and an
 * up-to-date or failed check shows a short toast, the failure toast including the result's
 * message. Any other result does nothing.
 */
package app.chat.ui

import com.dranevio.messenger.R
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.UpdateChecker

private suspend fun UpdateCheckCoroutine(
    context: Context,
    state: MutableState<Boolean>
) {
    when (val result = UpdateChecker.check()) {
        is UpdateChecker.State.Available -> {
            state.value = true
        }
        is UpdateChecker.State.UpToDate -> {
            Toast.makeText(context, context.getString(R.string.update_up_to_date), Toast.LENGTH_SHORT).show()
        }
        is UpdateChecker.State.Error -> {
            Toast.makeText(context, context.getString(R.string.update_check_failed, result.message), Toast.LENGTH_SHORT).show()
        }
        else -> {}
    }
}
