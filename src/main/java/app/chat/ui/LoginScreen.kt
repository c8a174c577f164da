/*
 * Shows the login form and calls onLoginSuccess once when the auth view model's state becomes
 * Success. Email and password live in locally remembered state and are passed to LoginContent with
 * their change callbacks, along with the view model and the current state.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
    onRegisterClick: () -> Unit
) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val uiState = viewModel.state
    // Stops onLoginSuccess from firing a second time, e.g. if the state goes Success, then another
    // value, then Success again while this screen stays composed.
    var loginHandled by remember { mutableStateOf(false) }

    // Keyed on the state value, so the effect re-runs on every state change.
    LaunchedEffect(uiState.value) {
        if (uiState.value is AuthState.Success && !loginHandled) {
            loginHandled = true
            onLoginSuccess()
        }
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).imePadding()
    ) {
        LoginContent(
            viewModel = viewModel,
            email = email,
            onEmailChange = { email = it },
            password = password,
            onPasswordChange = { password = it },
            uiState = uiState.value,
            onRegisterClick = onRegisterClick
        )
    }
}
