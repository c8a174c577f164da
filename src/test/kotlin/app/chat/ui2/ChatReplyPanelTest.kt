/*
 * Creates a direct chat through the REST API, has a connected peer send a message over its socket,
 * and polls getMessages until the signed-in user can read it. ChatReplyEditPanel is shown with
 * editing and reply values held in state. With a reply, it must show the sender's name and the
 * quoted text; setting editing must switch it to the editing label. Clicking the first clickable
 * node must run the trailing lambda, which clears the reply while the message stays on the server.
 */
package app.chat.ui2

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.Message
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
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity

@RunWith(RobolectricTestRunner::class)
class ChatReplyPanelTest {
    private val messengerServer = StandIn.messenger
    private val context: Context = ApplicationProvider.getApplicationContext()
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @Test
    fun panelQuotesThePeersMessageAndSwitchesToEditing() {
        val me = TestAccounts.signedIn(TokenManager(context))
        val peer = TestAccounts.connectedPeer()
        val api = RetrofitClient.getInstance()
        // runBlocking calls the suspend API from the test thread; body()!! fails the test if the
        // chat was not created.
        val chatId = runBlocking { api.createDirectChat(me.bearer, mapOf("userId" to peer.id)).body()!!.id }
        peer.socket.sendMessage(chatId, "see you at noon", null, null, null, null, null)
        var quoted: Message? = null
        // Each polling attempt reassigns quoted; the loop ends once the message is visible to the
        // signed-in user.
        awaitUntil {
            quoted = runBlocking { api.getMessages(me.bearer, chatId).body() }.orEmpty().firstOrNull { it.content == "see you at noon" }
            quoted != null
        }
        val editing = mutableStateOf<Message?>(null)
        val reply = mutableStateOf(quoted)
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                ChatReplyEditPanel(editing.value, reply.value, Color.White, Color.Blue, Color.Gray, Color.Black) { reply.value = null }
            }
        }
        // The server must fill sender_display_name, otherwise !! fails here.
        composeRule.onNodeWithText(quoted!!.sender_display_name!!).assertExists()
        composeRule.onNodeWithText("see you at noon").assertExists()

        // These state writes happen outside runOnUiThread; the next node lookup waits for the
        // panel to recompose.
        editing.value = quoted
        composeRule.onNodeWithText(context.getString(com.dranevio.messenger.R.string.composer_editing)).assertExists()

        editing.value = null
        // editing is cleared first so the panel is back in reply mode before its first clickable
        // node is clicked.
        composeRule.onAllNodes(hasClickAction()).onFirst().performClick()
        composeRule.waitForIdle()
        assertEquals(null, reply.value)
        // Closing the panel changes only local state; the message on the server stays as it was.
        assertEquals("see you at noon", messengerServer.messages.values.single { it.chatId == chatId }.content)
    }
}
