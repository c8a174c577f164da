/*
 * Draws the username and password fields as the body of a column scope. Each field gets a change
 * callback that is remembered in its own group and writes the typed text straight into its
 * MutableState. The next recomposition then reads username.value or password.value back as the
 * field's text. The two AuthField calls differ in the fourth and seventh arguments and in their
 * keyboard options.
 */
package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.input.InputBarKt
import androidx.compose.foundation.text.KeyboardOptions

class AuthCardContentLambda(
    private val username: MutableState<String>,
    private val password: MutableState<String>
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(uiAuth: ColumnScope, composer: Composer, i: Int) {
        // The body runs unless i masked by 17 equals 16 while the composer is skipping. For
        // example, i = 17 gives 17 and always draws, while i = 16 lets a skipping composer jump
        // over the body.
        if ((i and 17) != 16 || !composer.skipping) {
            val usernameLabel: String = StringResources_androidKt.stringResource(2131886142, composer, 0)
            val usernameValue: String = username.value
            val usernameOptions = KeyboardOptions()
            val usernameHint: String = StringResources_androidKt.stringResource(2131886143, composer, 0)
            composer.startReplaceGroup(2121374720)
            // The lambda is built only when the slot is still Composer.Empty, which means the
            // first composition of this group. Later passes reuse that same instance, which keeps
            // writing to the same username state.
            var onUsernameChange: Any? = composer.rememberedValue()
            if (onUsernameChange === Composer.Empty) {
                onUsernameChange = { value: String ->
                    username.value = value
                }
                composer.updateRememberedValue(onUsernameChange)
            }

            composer.endReplaceGroup()
            // The username field passes false in the fourth and seventh positions and a default
            // KeyboardOptions instance.
            InputBarKt.AuthField(
                usernameLabel,
                usernameValue,
                onUsernameChange as Function1<String, Unit>,
                false,
                null,
                usernameHint,
                false,
                false,
                false,
                null,
                null,
                usernameOptions,
                composer,
                384,
                0,
                2008
            )
            val passwordLabel: String = StringResources_androidKt.stringResource(2131886140, composer, 0)
            val passwordValue: String = password.value
            val passwordHint: String = StringResources_androidKt.stringResource(2131886141, composer, 0)
            composer.startReplaceGroup(2121375465)
            // This uses the same remember pattern as the username callback, but under its own
            // group key, so each field keeps a separate remembered lambda.
            var onPasswordChange: Any? = composer.rememberedValue()
            if (onPasswordChange === Composer.Empty) {
                onPasswordChange = { value: String ->
                    password.value = value
                }
                composer.updateRememberedValue(onPasswordChange)
            }

            composer.endReplaceGroup()
            // The password field passes true in the fourth and seventh positions and null keyboard
            // options, unlike the username field above.
            InputBarKt.AuthField(
                passwordLabel,
                passwordValue,
                onPasswordChange as Function1<String, Unit>,
                true,
                null,
                passwordHint,
                true,
                false,
                false,
                null,
                null,
                null,
                composer,
                1576320,
                0,
                3984
            )
        } else {
            // When skipped, the previous output stays in place and no string resource is read.
            composer.skipToGroupEnd()
        }
    }
}
