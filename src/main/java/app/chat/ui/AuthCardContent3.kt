/*
 * Builds the account-creation card body from two AuthField inputs. Each field reads its
 * MutableState and writes back through a remembered ClickHandler. The second field also shows a
 * status line chosen from the UsernameAvailabilityState in onDismiss.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import app.ui.AuthField
import com.dranevio.messenger.R
import com.dranevio.messenger.network.UsernameAvailabilityState
import androidx.compose.foundation.text.KeyboardOptions

/**
 * Содержимое карточки создания аккаунта: два поля ввода, у второго —
 * подпись с состоянием проверки доступности имени.
 */
class AuthCardContent3(
    private val usernameState: MutableState<String>,
    private val displayNameState: MutableState<String>,
    private val onDismiss: State<UsernameAvailabilityState>
) : Function3<CardScope, Composer, Int, Unit> {

    override fun invoke(
        `$this$AuthCard`: CardScope,
        `$composer`: Composer,
        `$changed`: Int
    ): Unit {
        val uname = stringResource(R.string.username)
        AuthField(
            label = uname,
            value = usernameState.value,
            onValueChange = remember { ClickHandler(usernameState, 15) },
            supportingText = stringResource(R.string.username_hint)
        )
        val dn = stringResource(R.string.display_name)
        // Reading onDismiss.value here makes the card recompose when the check state changes. Idle
        // maps to null, so no status text is passed. This when is an expression without else, so
        // any new state value needs its own branch.
        val availabilityText = when (onDismiss.value) {
            UsernameAvailabilityState.Checking -> stringResource(R.string.username_checking)
            UsernameAvailabilityState.Available -> stringResource(R.string.username_available)
            UsernameAvailabilityState.Taken -> stringResource(R.string.username_taken)
            UsernameAvailabilityState.Invalid -> stringResource(R.string.username_invalid)
            UsernameAvailabilityState.Idle -> null
        }
        AuthField(
            label = dn,
            value = displayNameState.value,
            onValueChange = remember { ClickHandler(displayNameState, 16) },
            statusText = availabilityText,
            supportingText = stringResource(R.string.display_name_hint),
            showStatus = true,
            options = KeyboardOptions()
        )
    }
}
