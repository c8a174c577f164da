package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dranevio.messenger.R
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertFalse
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
class BlockedUsersScreenTest {
    private val messenger = StandIn.messenger
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun listsTheBlockedUserAndUnblocksThem() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val pest = TestAccounts.register("pest")
        messenger.blocks += me.id to pest.id
        composeRule.runOnUiThread {
            composeRule.activity.setContent { DranevioTheme { BlockedUsersScreen(tokens, {}) } }
        }
        awaitUntil { composeRule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText("@${pest.username}").assertExists()

        composeRule.onNodeWithText(composeRule.activity.getString(R.string.action_unblock)).performClick()
        awaitUntil { (me.id to pest.id) !in messenger.blocks }
        composeRule.waitForIdle()

        composeRule.onNodeWithText("Нет заблокированных пользователей").assertExists()
        assertFalse((me.id to pest.id) in messenger.blocks)
    }
}
