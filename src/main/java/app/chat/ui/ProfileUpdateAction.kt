/*
 * Click handler that snapshots the four profile fields and sends them to updateProfile. Success is
 * routed to handler(true, null) and failure to handler(false, error).
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.material3.SnackbarHostState
import com.dranevio.messenger.network.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

class ProfileUpdateAction(
    val settingsViewModel: SettingsViewModel,
    val nameState: MutableState<String>,
    val usernameState: MutableState<String>,
    val locationState: MutableState<String>,
    val bioState: MutableState<String>,
    val scope: CoroutineScope,
    val savingState: MutableState<Boolean>,
    val notifier: SnackbarHostState,
    val originalName: String,
    val originalUsername: String
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke() {
        // Values are read once at click time, so edits made while the request runs are not part of
        // it.
        val nameValue = nameState.value
        val usernameValue = usernameState.value
        val locationValue = locationState.value
        val bioValue = bioState.value
        // A blank bio is sent as absent
        val bio = if (bioValue.isBlank()) null else bioValue

        // A fresh handler is built for each click and carries the scope, snackbar host, original
        // name and username, and saving state.
        val handler = SubmitActionHandler(
            0, scope, notifier, originalName, originalUsername, savingState
        )
        settingsViewModel.updateProfile(nameValue, usernameValue, locationValue, bio, { handler(true, null) }, { handler(false, it) })
    }
}
