/*
 * Chooses which auth screen to show from screenKind, and hands both screens the same view model
 * and callbacks.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.AuthViewModel

class AuthScreenContent2(
    private val authViewModel: AuthViewModel,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val screenKind: Int,
) {

    @Composable
    operator fun invoke() {
        // Only 0 selects LoginScreen, and any other value, negative ones included, selects
        // RegisterScreen.
        when (screenKind) {
            0 -> LoginScreen(authViewModel, onFirstAction, onSecondAction)
            else -> RegisterScreen(authViewModel, onFirstAction, onSecondAction)
        }
    }
}
