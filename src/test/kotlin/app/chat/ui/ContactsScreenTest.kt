/*
 * Renders ContactsScreen on a ComponentActivity, searches for a newly registered account by its
 * username, and taps the result. The test passes if the profile callback receives that account's
 * id. The compose rule is created first and only the chain built around it is registered as a
 * rule, so the activity's lifecycle follows the order that withComponentActivity sets.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import com.dranevio.messenger.network.ContactsViewModel
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme

@RunWith(RobolectricTestRunner::class)
class ContactsScreenTest {
    /**
     * Reading StandIn.messenger during construction starts the messenger before the test body
     * runs.
     */
    private val messenger = StandIn.messenger
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun searchingPeopleOpensTheFoundProfile() {
        // The signed-in account is the one that searches. stranger is registered separately, so
        // the search has someone to find.
        val tokens = TokenManager(composeRule.activity)
        TestAccounts.signedIn(tokens)
        val stranger = TestAccounts.register("stranger")
        // The view model gets its own controller and a new SocketManager, so no socket state is
        // shared with other tests.
        val vm = ContactsViewModel(tokens, DranevioController(composeRule.activity, tokens, SocketManager()))
        val profiles = mutableListOf<Int>()
        composeRule.runOnUiThread {
            // The lambda appends every id it receives to profiles. The final assertion therefore
            // catches a second call as well as a wrong id.
            composeRule.activity.setContent { DranevioTheme { ContactsScreen(vm, {}, { profiles += it }) } }
        }
        composeRule.waitForIdle()

        // The search field only appears after the "Поиск" icon is tapped. The next line expects
        // exactly one editable node.
        composeRule.onNodeWithContentDescription("Поиск").performClick()
        composeRule.onNode(hasSetTextAction()).performTextInput(stranger.username)
        // waitForIdle runs on each poll, so the screen recomposes while the results arrive.
        awaitUntil { composeRule.waitForIdle(); vm.searchResults.value.isNotEmpty() }
        composeRule.waitForIdle()

        // The result row is found by the "@username" text. Its click must pass exactly the
        // stranger's id to the callback.
        composeRule.onNodeWithText("@${stranger.username}").performClick()
        assertEquals(listOf(stranger.id), profiles)
    }
}
