package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.chat.ui.locals.LocalDranevioController
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class UserProfileScreenTest {
    private val messenger = StandIn.messenger
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    private fun showProfileOf(userId: Int, tokens: TokenManager) {
        val controller = DranevioController(composeRule.activity, tokens, SocketManager())
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                DranevioTheme {
                    CompositionLocalProvider(LocalDranevioController provides controller) {
                        UserProfileLayer(userId, tokens, {}, {})
                    }
                }
            }
        }
    }

    @Test
    fun addingAFriendFromTheProfileSendsTheRequest() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val other = TestAccounts.register("other")
        showProfileOf(other.id, tokens)
        awaitUntil { composeRule.onAllNodesWithTextExists("Добавить в друзья") }

        composeRule.onNodeWithText("Добавить в друзья").performClick()
        awaitUntil { (me.id to other.id) in messenger.requests }
        composeRule.waitForIdle()

        composeRule.onNodeWithText("Отменить заявку").assertExists()
    }

    @Test
    fun blockingAndReportingGoThroughTheMenu() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val other = TestAccounts.register("other")
        showProfileOf(other.id, tokens)
        awaitUntil { composeRule.onAllNodesWithTextExists("Добавить в друзья") }

        composeRule.onNodeWithContentDescription("Ещё").performClick()
        composeRule.onNodeWithText("Заблокировать").performClick()
        composeRule.onNodeWithText("Заблокировать пользователя").assertExists()
        composeRule.onAllNodesWithText("Заблокировать").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        awaitUntil { (me.id to other.id) in messenger.blocks }
        composeRule.waitForIdle()
        composeRule.onNodeWithText("Добавить в друзья").assertDoesNotExist()

        composeRule.onNodeWithContentDescription("Ещё").performClick()
        composeRule.onNodeWithText("Пожаловаться").performClick()
        composeRule.onNodeWithText("Спам").performClick()
        awaitUntil { messenger.reports.any { it.first == me.id && it.second == other.id } }
        assertEquals("spam", messenger.reports.last { it.first == me.id }.third)
        assertTrue((me.id to other.id) in messenger.blocks)
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextExists(text: String) =
        onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithText(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text))
}
