/*
 * Renders the login form in a column capped at 520 dp wide that scrolls when the height runs
 * short. It stores nothing itself: every value comes in as a parameter, and each edit goes out
 * through onEmailChange or onPasswordChange. AuthState drives the form. Loading locks the fields
 * and the button and shows the button's progress, and Error adds its message under the password
 * field. Login sends the trimmed email and the untouched password to viewModel.login, while the
 * sign-up text hands control to onRegisterClick.
 */
package app.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.PrimaryButton
import com.dranevio.messenger.R
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel

/**
 * The login form: title, username and password, the server's error, the login button and the link
 * to registration. The caller owns the entered text.
 */
@Composable
fun LoginContent(
    viewModel: AuthViewModel,
    email: String,
    onEmailChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    uiState: AuthState,
    onRegisterClick: () -> Unit
) {
    // Only Loading locks the form; any other state, Error included, leaves the fields editable so
    // the user can correct them and try again.
    val loading = uiState is AuthState.Loading
    // Read once per composition and passed to both fields, so the two always look the same.
    val fieldColors = dranevioPanelOutlinedTextFieldColors()
    // widthIn comes before fillMaxWidth, so the form fills narrow screens but stops at 520 dp on
    // wide ones.
    Column(
        Modifier.widthIn(max = 520.dp).fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same title and tagline strings as the onboarding screen.
        Text(stringResource(R.string.auth_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 34.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        Text(stringResource(R.string.auth_tagline), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp, textAlign = TextAlign.Center)
        // Inside spacedBy(12.dp) this spacer adds its 24 dp to two 12 dp gaps, 48 dp in all before
        // the first field.
        Spacer(Modifier.height(24.dp))
        // The text is passed as typed; trimming happens only when login is sent, so stray spaces
        // stay visible while editing.
        OutlinedTextField(
            value = email,
            onValueChange = onEmailChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.auth_username_label)) },
            singleLine = true,
            colors = fieldColors,
            enabled = !loading
        )
        // PasswordVisualTransformation masks only what is drawn; onPasswordChange still receives
        // the real characters.
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.auth_password_label)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            colors = fieldColors,
            enabled = !loading
        )
        // The smart cast to AuthState.Error gives access to message; the text disappears as soon
        // as the state moves on, for example to Loading on a retry.
        if (uiState is AuthState.Error) AuthErrorText(uiState.message)
        // Disabled while either field is blank or a request is in flight, so a second login is
        // not sent during one.
        PrimaryButton(
            text = stringResource(R.string.auth_button_login),
            loading = loading,
            enabled = email.isNotBlank() && password.isNotBlank() && !loading,
            onClick = { viewModel.login(email.trim(), password) }
        )
        // The prompt and the link are two Texts 4 dp apart, and only the second one takes taps.
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.auth_no_account), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
            Spacer(Modifier.width(4.dp))
            // No enabled check here, so the sign-up link still responds while a login is loading.
            Text(stringResource(R.string.auth_sign_up), color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onRegisterClick))
        }
    }
}
