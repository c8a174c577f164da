/*
 * Fills in RegisterScreen and submits it, then checks both the screen and StandIn.server. The one
 * test shows that mismatched passwords are rejected with a message and that the server gets no
 * account under the chosen name.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.StandIn
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme

// A screen tall enough for the submit button without scrolling.
@Config(qualifiers = "w400dp-h1000dp")
@RunWith(RobolectricTestRunner::class)
class RegisterScreenTest {
    private val server = StandIn.server
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    /**
     * Composition runs on the UI thread. The success callback comes from the test.
     */
    private fun show(vm: AuthViewModel, onSuccess: () -> Unit) = composeRule.runOnUiThread {
        composeRule.activity.setContent { DranevioTheme { RegisterScreen(vm, onSuccess, {}) } }
    }

    /**
     * Each field is found as an editable node whose text includes its label, so typing goes into
     * the right field.
     */
    private fun fill(username: String, pass: String, repeat: String) {
        composeRule.onNode(hasSetTextAction() and hasText("DorusID")).performTextInput(username)
        composeRule.onNode(hasSetTextAction() and hasText("Пароль")).performTextInput(pass)
        composeRule.onNode(hasSetTextAction() and hasText("Повторите пароль")).performTextInput(repeat)
    }

    /**
     * Adding hasClickAction picks the clickable node with the text "Регистрация".
     */
    private fun submit() = composeRule.onNode(hasClickAction() and hasText("Регистрация")).performClick()

    @Test
    fun mismatchedPasswordsAreRefusedBeforeAnyRequest() {
        val vm = AuthViewModel(TokenManager(composeRule.activity).apply { clearTokens() })
        show(vm) {}
        val name = StandIn.uniqueName("typo")

        fill(name, "secret1", "secret2")
        submit()

        composeRule.onNodeWithText("Пароли не совпадают").assertExists()
        // server.account(name) is null, so no account was created on the server for this name.
        assertNull(server.account(name))
    }
}
