package app.chat.channel

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.dranevio.messenger.network.CreateGroupRequest
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccount
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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

/** Job 31: the group info layer lists the members, adds one by username and leaves the group. */
@RunWith(RobolectricTestRunner::class)
class ChannelInfoLayerTest {
    private val messenger = StandIn.messenger
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    private fun groupOf(owner: TestAccount, title: String): Int = runBlocking {
        RetrofitClient.getInstance().createGroup(owner.bearer, CreateGroupRequest(title, null)).body()!!.id
    }

    private fun showInfo(chatId: Int, title: String, onLeave: () -> Unit = {}) {
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                DranevioTheme {
                    ChannelInfoLayer(chatId, title, "", false, null, {}, {}, onLeave)
                }
            }
        }
    }

    private fun hasTextNow(text: String) =
        composeRule.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theOwnerAddsAMemberByUsername() {
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val other = TestAccounts.register("friend")
        val chatId = groupOf(me, "Team")
        showInfo(chatId, "Team")
        awaitUntil { hasTextNow("Участников: 1") }

        composeRule.onNode(hasSetTextAction()).performTextInput("@" + other.username)
        composeRule.onNodeWithText("Добавить").performClick()
        awaitUntil { other.id in messenger.chats[chatId]!!.members }
        awaitUntil { hasTextNow("Участников: 2") }
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("@" + other.username))
        composeRule.onNodeWithText("@" + other.username).assertExists()
    }

    @Test
    fun aMemberLeavesTheGroup() {
        val owner = TestAccounts.register("owner")
        val tokens = TokenManager(composeRule.activity)
        val me = TestAccounts.signedIn(tokens)
        val chatId = groupOf(owner, "Club")
        runBlocking { RetrofitClient.getInstance().addChatMember(owner.bearer, chatId, mapOf("username" to me.username)) }
        var left = 0
        showInfo(chatId, "Club") { left++ }
        awaitUntil { hasTextNow("Участников: 2") }

        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("Покинуть группу"))
        composeRule.onNodeWithText("Покинуть группу").performClick()
        // The layer's coroutine resumes on the compose test dispatcher, which waitUntil drives.
        composeRule.waitUntil(10_000) { left == 1 }
        assertFalse(me.id in messenger.chats[chatId]!!.members)
        assertEquals(setOf(owner.id), messenger.chats[chatId]!!.members.toSet())
    }
}
