/*
 * Renders ChatPinnedBar and ChatHeader straight from a ChatViewModel opened on a direct chat, and
 * drives them through a connected peer's socket. openChat signs in and connects a peer, who sends
 * each text over the socket. It waits for the server to store them all, then for the view model to
 * load exactly that many. The pinned-bar test pins through the view model, shows the bar, clicks
 * unpin, and waits until both the server's chat and the view model drop the pin. The header test
 * waits for the peer to be online, then for typing, then for typing to stop, checking the status
 * text at each step. tearDown stops sync and disconnects the peer.
 */
package app.chat.ui2

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.R
import com.dranevio.messenger.network.ChatMessagesState
import com.dranevio.messenger.network.ChatRepository
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.HomeRepository
import com.dranevio.messenger.network.MessagesController
import com.dranevio.messenger.network.Peer
import com.dranevio.messenger.network.RealtimeSyncCoordinator
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UserRepository
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity

/** The chat's pinned bar and header, hosted on the chat view model against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatBarsTest : AppGraph() {
    /**
     * Shorthand for StandIn.messenger, which the tests read to check server-side state.
     */
    private val messenger = StandIn.messenger
    /**
     * Set by openChat so tearDown can disconnect the peer's socket.
     */
    private var peer: Peer? = null
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @After
    fun tearDown() {
        sync.stop()
        peer?.socket?.disconnect()
    }

    /** A direct chat with a peer who sent [texts], open in a chat view model with its history loaded. */
    private fun openChat(vararg texts: String): Pair<Int, ChatViewModel> {
        val me = TestAccounts.signedIn(tokens).id
        val other = TestAccounts.connectedPeer().also { peer = it }
        val chatId = messenger.directChat(me, other.id).id
        // The texts are sent by the peer over its socket rather than written into the server
        // directly.
        texts.forEach { other.socket.sendMessage(chatId, it, null, null, null, null, null) }
        // The view model is opened only after the server holds every text, so its history load
        // includes them all.
        awaitUntil { messenger.messages.values.count { it.chatId == chatId } == texts.size }
        val vm = openChatViewModel(chatId, other.id)
        // Requires an exact count, so any extra message fails the wait.
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success && vm.messages.value.size == texts.size }
        return chatId to vm
    }

    @Test
    fun pinnedBarShowsThePinAndUnpinsOnTheServer() {
        val (chatId, vm) = openChat("meet at the station")
        // single() relies on the chat holding just the one message.
        vm.pinMessage(vm.messages.value.single().id)
        awaitUntil { vm.pinnedMessage.value?.content == "meet at the station" }
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                // The bar is composed only while a pinned message exists, so after unpinning it
                // leaves the composition, which the last assertion checks.
                vm.pinnedMessage.value?.let {
                    ChatPinnedBar(it, Color.White, Color.Black, Color.Blue, Color.Gray, null, onClick = {}, onUnpin = { vm.unpinMessage() })
                }
            }
        }
        composeRule.onNodeWithText(context.getString(R.string.pinned_message)).assertExists()
        composeRule.onNodeWithText("meet at the station").assertExists()
        composeRule.onNodeWithContentDescription(context.getString(R.string.unpin)).performClick()
        // The unpin must reach both the server's chat record and the view model's state.
        awaitUntil { messenger.chats.getValue(chatId).pinnedMessageId == null && vm.pinnedMessage.value == null }
        composeRule.onNodeWithText("meet at the station").assertDoesNotExist()
    }

    @Test
    fun headerShowsThePeerTypingThenOnline() {
        val (chatId, vm) = openChat("hi")
        val other = peer!!
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                // The header reads peerActivities and peerOnline during composition, so its status
                // text recomposes as they change.
                ChatHeader("Peer", null, isTyping = false, isRecordingVoice = false, typingCount = null,
                    status = vm.peerActivities[other.id], isOnline = vm.peerOnline.value, lastSeen = null,
                    backgroundColor = Color.White, contentColor = Color.Black, subtitleColor = Color.Gray,
                    hazeState = null, onBack = {}, onTitleClick = {})
            }
        }
        awaitUntil { vm.peerOnline.value }
        other.socket.sendTyping(chatId)
        // peerActivities maps a user id to an activity string, and "typing" is the value expected
        // after sendTyping.
        awaitUntil { vm.peerActivities[other.id] == "typing" }
        composeRule.onNodeWithText(context.getString(R.string.chat_status_typing)).assertExists()
        other.socket.stopTyping(chatId)
        // After stopTyping the entry is removed, so the header falls back to the online status.
        awaitUntil { vm.peerActivities[other.id] == null }
        composeRule.onNodeWithText(context.getString(R.string.chat_status_online)).assertExists()
    }
}
