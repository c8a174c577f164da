/*
 * A completion callback that reports an outcome as a snackbar launched in scope. For kind 0, state
 * must be a MutableState<Boolean>. For any other kind, state must be a File.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitActionHandler(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val repository: SnackbarHostState,
    private val primaryText: String,
    private val label: String,
    private val state: Any
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, errorMessage: String?) {
        when (kind) {
            0 -> {
                if (success) {
                    LazyItemsFirst
                    (state as MutableState<Boolean>).value = false
                }
                // On success primaryText is shown. On failure errorMessage is shown, or label when
                // errorMessage is null.
                scope.launch { repository.showSnackbar(if (success) primaryText else errorMessage ?: label) }
            }
            else -> {
                // launch returns at once, so the file is deleted without waiting for the snackbar
                // coroutine.
                scope.launch {
                    app.chat.ui.ResolveSaveUrlCoroutine(
                        repository = repository,
                        success = success,
                        primaryText = primaryText,
                        errorMessage = errorMessage,
                        label = label
                    ).invoke()
                }
                (state as File).delete()
            }
        }
    }
}
