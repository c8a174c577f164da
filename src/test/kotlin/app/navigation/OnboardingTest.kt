/*
 * Drives the first launch of MainActivity end to end under Robolectric. With tokens cleared and
 * the onboarding flag unset, the test taps "Начать", checks that the flag is now stored, fills the
 * login form with a freshly registered account and waits for the contacts navigation item. It then
 * checks that TokenManager holds that account's id, so the login both changed the screen and
 * persisted the session.
 */
package app.navigation

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.R
import com.dranevio.messenger.network.OnboardingPreferences
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DeviceServices
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Initialised as a property, so it runs before the Compose rule and the test body; nothing
     * else in this class reads the value.
     */
    private val server = StandIn.server              // first: points RetrofitClient at the stand-in
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Polls the semantics tree for up to ten seconds until some node carries exactly this text;
     * waitUntil fails the test on timeout, so each call also acts as an assertion.
     */
    private fun shows(text: String) =
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** From the start: onboarding once, then log in, and the chat list with the session stored. */
    @Test
    fun firstStartShowsOnboardingThenLoggingInLandsOnTheChatList() {
        DeviceServices.install()
        val app = ApplicationProvider.getApplicationContext<Context>()
        // Cleared before launch so that no stored session decides which screen the app starts on.
        val tokens = TokenManager(app).apply { clearTokens() }
        val prefs = OnboardingPreferences(app)
        assertFalse(prefs.hasSeenOnboarding())
        val account = TestAccounts.register("ann")
        ActivityScenario.launch(MainActivity::class.java)

        shows("Начать")
        composeRule.onNodeWithText("Начать").performClick()
        shows("Войти")
        // The flag is checked only after the login screen appears, which shows that tapping
        // "Начать" is what recorded it.
        assertTrue(prefs.hasSeenOnboarding())
        composeRule.onNodeWithText("Имя пользователя").performTextInput(account.username)
        composeRule.onNodeWithText("Пароль").performTextInput("secret1")
        composeRule.onNodeWithText("Войти").performClick()

        // Waits on the contacts navigation item, looked up by its content description from string
        // resources, as the sign that the chat list is showing.
        composeRule.waitUntil(10_000) {
            composeRule.onAllNodesWithContentDescription(app.getString(R.string.nav_contacts)).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(account.id, tokens.currentUserId)
    }
}
