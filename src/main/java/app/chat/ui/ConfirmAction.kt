/*
 * Runs the confirm step of the user-profile menu entry, choosing between two paths on isActive.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function0

class ConfirmAction(
    private val isActive: Boolean,
    private val confirmLoading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val nameState: MutableState<Boolean>,
    private val phoneState: MutableState<Boolean>,
    private val tokenManager: TokenManager,
    private val context: Context,
    private val userId: String,
    private val username: String,
    private val displayName: String,
    private val dialogState: MutableState<Boolean>) : Function0<Unit> {
  public override operator fun invoke() {
    // The loading flag is set before either branch, so it becomes true even when only the dialog
    // opens.
    confirmLoading.value = true
    if (isActive) {
        // When active, the work goes to UserProfileScreen.confirmAction along with the captured
        // scope, state holders, token manager, context and user fields.
        UserProfileScreen.confirmAction(scope, nameState, phoneState, tokenManager, context, userId,
        username, displayName)
    } else {
        // Not active: open the dialog instead of running the action directly
        dialogState.value = true
    }
  }
}
