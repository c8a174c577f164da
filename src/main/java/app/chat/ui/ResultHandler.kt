/*
 * Handles the outcome of an operation that returns a success flag and an optional message. Both
 * kinds behave the same way.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function2

class ResultHandler(
  private val scope: CoroutineScope,
  private val targetPath: MutableState<String?>,
  private val snackbarHostState: SnackbarHostState,
  private val kind: Int
) : Function2<Boolean, String?, Unit> {
  public override operator fun invoke(p0: Boolean, p1: String?) {
    // The target path is cleared first, whether the operation succeeded or failed.
    targetPath.value = null
    when (kind) {
    0 -> if (!p0) {
        p1?.let {
            // A snackbar appears only when the operation failed and a message exists. It is
            // launched in the scope because showSnackbar suspends.
            scope.launch {
                snackbarHostState.showSnackbar(it)
            }
        }
    }

    else -> if (!p0) {
        p1?.let {
            scope.launch {
                snackbarHostState.showSnackbar(it)
            }
        }
    }
    }
  }
}
