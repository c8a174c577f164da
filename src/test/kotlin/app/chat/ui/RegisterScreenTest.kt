package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UsernameAvailabilityState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme

// The form does not scroll: a screen tall enough for its submit button.
@Config(qualifiers = "w400dp-h1000dp")
@RunWith(RobolectricTestRunner::class)
class RegisterScreenTest {
    private val server = StandIn.server
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    private fun show(vm: AuthViewModel, onSuccess: () -> Unit) = composeRule.runOnUiThread {
        composeRule.activity.setContent { DranevioTheme { RegisterScreen(vm, onSuccess, {}) } }
    }

    private fun fill(username: String, pass: String, repeat: String) {
        composeRule.onNode(hasSetTextAction() and hasText("DorusID")).performTextInput(username)
        composeRule.onNode(hasSetTextAction() and hasText("Пароль")).performTextInput(pass)
        composeRule.onNode(hasSetTextAction() and hasText("Повторите пароль")).performTextInput(repeat)
    }

    private fun submit() = composeRule.onNode(hasClickAction() and hasText("Регистрация")).performClick()

    @Test
    fun registeringCreatesTheAccountAndSignsIn() {
        val tokens = TokenManager(composeRule.activity).apply { clearTokens() }
        val vm = AuthViewModel(tokens)
        var successes = 0
        show(vm) { successes++ }
        val name = StandIn.uniqueName("new")

        fill(name, "secret1", "secret1")
        awaitUntil { vm.usernameAvailability.value == UsernameAvailabilityState.Available }
        composeRule.onNodeWithText("Имя свободно").assertExists()
        submit()
        awaitUntil { vm.state.value is AuthState.Success }
        composeRule.waitForIdle()

        val account = server.account(name)!!
        assertEquals(account.id, tokens.currentUserId)
        assertEquals(1, successes)
    }

    @Test
    fun mismatchedPasswordsAreRefusedBeforeAnyRequest() {
        val vm = AuthViewModel(TokenManager(composeRule.activity).apply { clearTokens() })
        show(vm) {}
        val name = StandIn.uniqueName("typo")

        fill(name, "secret1", "secret2")
        submit()

        composeRule.onNodeWithText("Пароли не совпадают").assertExists()
        assertNull(server.account(name))
    }
}
