package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.ui.AuthField
import com.dranevio.messenger.network.UsernameAvailabilityState
import androidx.compose.foundation.text.KeyboardOptions

/**
 * The three fields are controlled: each shows the caller's state and writes every edit straight
 * back, so the caller owns the text.
 */
@Composable
public fun AuthFieldsContent(
  nameState: MutableState<String>,
  usernameState: MutableState<String>,
  passwordState: MutableState<String>,
  usernameAvailability: State<UsernameAvailabilityState>,
) {
  AuthField(
    label = stringResource(2131886839),
    value = nameState.value,
    onValueChange = { nameState.value = it },
  )
  AuthField(
    label = stringResource(2131886142),
    value = usernameState.value,
    onValueChange = { usernameState.value = it },
    supportingText = when (usernameAvailability.value) {
      UsernameAvailabilityState.Idle -> null
      UsernameAvailabilityState.Checking -> stringResource(2131886768)
      UsernameAvailabilityState.Available -> stringResource(2131886767)
      UsernameAvailabilityState.Taken -> stringResource(2131886770)
      UsernameAvailabilityState.Invalid -> stringResource(2131886769)
    },
    labelHint = "app.example/",
    keyboardOptions = KeyboardOptions(),
  )
  // focusOnClick is set only on the password field.
  AuthField(
    label = stringResource(2131886783),
    value = passwordState.value,
    onValueChange = { passwordState.value = it },
    placeholder = stringResource(2131886697),
    hideDivider = true,
  )
}
