/*
 * Creates a group and a direct chat for the signed-in user through the REST API, then shows
 * ForwardingChatPicker. It checks that both chats are listed, the direct one under the peer's
 * username. Clicking the group must pass its id, as a string, to onForward.
 */
package app.chat.ui2

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.CreateGroupRequest
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.componentActivityComposeRule
import testing.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class ForwardingChatPickerTest {
    private val messengerServer = StandIn.messenger
    private val context: Context = ApplicationProvider.getApplicationContext()
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun pickerListsTheUsersChatsAndHandsOnThePickedOne() {
        val me = TestAccounts.signedIn(TokenManager(context))
        val peer = TestAccounts.register("peer")
        val api = RetrofitClient.getInstance()
        // The group id is kept for the final comparison, which uses its string form.
        val group = runBlocking { api.createGroup(me.bearer, CreateGroupRequest("Forward target", null)).body()!!.id }
        // The response is ignored; the chat only needs to exist.
        runBlocking { api.createDirectChat(me.bearer, mapOf("userId" to peer.id)) }
        val picked = mutableListOf<String>()
        composeRule.runOnUiThread {
            composeRule.activity.setContent { ForwardingChatPicker(onForward = { picked += it }, onDismiss = {}) }
        }
        // Waits up to 10 s for the loaded list to show the group.
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(androidx.compose.ui.test.hasText("Forward target")).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(peer.username).assertExists()
        composeRule.onNodeWithText("Forward target").performClick()
        // Exactly one forward, for the group, is expected.
        assertEquals(listOf(group.toString()), picked)
    }
}
