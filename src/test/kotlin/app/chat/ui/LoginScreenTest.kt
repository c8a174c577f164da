/*
 * Logs in through LoginScreen against accounts written straight into StandIn.server. One test
 * checks a good login and the other a refused password. Each test clears the stored tokens, shows
 * the screen, types into fields found by their labels, taps "Войти" and waits on the view model's
 * state. A counter records how many times the success callback ran, so duplicate or missing
 * callbacks both fail.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testing.componentActivityComposeRule
import testing.withComponentActivity
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun loggingInWithAStandInAccountReachesSuccessOnce() {
        val server = StandIn.server
        val name = StandIn.uniqueName()
        // nextId and uniqueName give each test its own account, so the tests do not depend on each
        // other's data on the shared server.
        val id = server.nextId()
        server.accounts[id] = StandInServer.Account(id, name, "secret1", "Ann")
        // Clearing the tokens means the success check below can only pass because of this login.
        val tokens = TokenManager(composeRule.activity).apply { clearTokens() }
        val vm = AuthViewModel(tokens)
        var successes = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent { MaterialTheme { LoginScreen(vm, { successes++ }, {}) } }
        }

        // The name is typed with a space on each side. The success assertions below require those
        // spaces to be dropped before the name is matched.
        composeRule.onNodeWithText("Имя пользователя").performTextInput(" $name ")
        composeRule.onNodeWithText("Пароль").performTextInput("secret1")
        composeRule.onNodeWithText("Войти").performClick()
        // The test waits only for Loading to end. The assertion then separates Success from Error.
        awaitUntil { vm.state.value !is AuthState.Loading }
        // waitForIdle lets the screen react to Success before the callback count is checked.
        composeRule.waitForIdle()

        // The Success state must carry the token that TokenManager now holds, and the stored user
        // id must be the account's id.
        assertEquals(AuthState.Success(tokens.token), vm.state.value)
        assertEquals(id, tokens.currentUserId)
        assertEquals(1, successes)
    }

    @Test
    fun aRefusedPasswordShowsTheServersErrorAndStaysOnLogin() {
        val server = StandIn.server
        val name = StandIn.uniqueName()
        val id = server.nextId()
        server.accounts[id] = StandInServer.Account(id, name, "secret1", "Ann")
        val vm = AuthViewModel(TokenManager(composeRule.activity).apply { clearTokens() })
        var successes = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent { MaterialTheme { LoginScreen(vm, { successes++ }, {}) } }
        }

        composeRule.onNodeWithText("Имя пользователя").performTextInput(name)
        // The account exists but the password is wrong, so the server refuses the login.
        composeRule.onNodeWithText("Пароль").performTextInput("wrong-password")
        composeRule.onNodeWithText("Войти").performClick()
        awaitUntil { vm.state.value is AuthState.Error }

        // The server's error text is shown, and the "Войти" button is enabled again so the user
        // can retry. The success callback never runs.
        composeRule.onNodeWithText("Неверное имя пользователя или пароль").assertExists()
        composeRule.onNodeWithText("Войти").assertIsEnabled()
        assertEquals(0, successes)
    }
}
