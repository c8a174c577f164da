package app.chat.ui

import com.dranevio.messenger.network.AuthViewModel

/**
 * Asks the view model to check [username]; the view model validates, debounces and cancels the
 * previous check itself, so only the latest text publishes a result.
 */
fun RegisterUsernameCheck(viewModel: AuthViewModel, username: String) {
    // Call on every edit; throttling is left to the view model.
    viewModel.checkUsernameAvailability(username)
}
