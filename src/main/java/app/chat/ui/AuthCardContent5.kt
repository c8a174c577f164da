/*
 * Composes the birthday picker field on an auth card, showing the current value of the shared text
 * state and supplying an action that opens a picker.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

class AuthCardContent5(
    private val emailState: MutableState<String>,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val labelBirthday9 = stringResource(R.string.auth_birthday)
        val birthdayText = emailState.value
        val birthdayHint = stringResource(R.string.auth_birthday_hint)
        // Keyed on context, so the action object is rebuilt only when the context changes and not
        // on every recomposition; it gets the same state whose value is displayed.
        val openBirthdayPicker = remember(context) {
            BirthdayPickerAction(context, emailState, 1)
        }
        PickerField(labelBirthday9, birthdayText, birthdayHint, openBirthdayPicker, true)
    }
}
