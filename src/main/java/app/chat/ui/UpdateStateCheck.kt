/*
 * Calls UpdateChecker.check() only when the observed state is Idle; any other state does nothing.
 */
package app.chat.ui

import com.dranevio.messenger.network.UpdateChecker
import androidx.compose.runtime.State

class UpdateStateCheck(
    private val state: State<UpdateChecker.State>,

) {
    suspend fun execute() {
        if (state.value is UpdateChecker.State.Idle) UpdateChecker.check()
    }
}
