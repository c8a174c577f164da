/*
 * Lays out three input fields, for a display name, a username and a password, backed by
 * MutableState objects the caller owns. Typing writes each new text straight into its state, and
 * the caller also supplies the username availability state that picks the username field's status
 * line.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.ui.AuthField
import com.dranevio.messenger.network.UsernameAvailabilityState
import androidx.compose.foundation.text.KeyboardOptions

@Composable
public fun AuthFieldsContent(
  nameState: MutableState<String>,
  usernameState: MutableState<String>,
  passwordState: MutableState<String>,
  usernameAvailability: State<UsernameAvailabilityState>,
) {
  // Each onValueChange replaces the state's whole value, so the caller sees every edit and this
  // function recomposes with the new text.
  AuthField(
    label = stringResource(R.string.auth_display_name_label),
    value = nameState.value,
    onValueChange = { nameState.value = it },
  )
  AuthField(
    label = stringResource(R.string.auth_username_label),
    value = usernameState.value,
    onValueChange = { usernameState.value = it },
    supportingText = when (usernameAvailability.value) {
      UsernameAvailabilityState.Idle -> null
      UsernameAvailabilityState.Checking -> stringResource(R.string.register_username_checking)
      UsernameAvailabilityState.Available -> stringResource(R.string.register_username_available)
      UsernameAvailabilityState.Taken -> stringResource(R.string.register_username_taken)
      UsernameAvailabilityState.Invalid -> stringResource(R.string.register_username_invalid)
    },
    labelHint = "app.example/",
    keyboardOptions = KeyboardOptions(),
  )
  AuthField(
    label = stringResource(R.string.auth_password_field),
    value = passwordState.value,
    onValueChange = { passwordState.value = it },
    placeholder = stringResource(R.string.auth_password_placeholder),
    hideDivider = true,
  )
}
