/*
 * Drives ChatComposerAction's send path on a live ChatViewModel connected to StandIn.messenger,
 * while a peer account listens on its own socket. The test prepares the text, reply, editing and
 * recents states and a saved draft, calls the action once, and then checks what the peer received
 * and how each piece of local state was reset. tearDown stops the sync and disconnects the peer
 * after each test.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.dranevio.messenger.network.ChatMessagesState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.Peer
import com.dranevio.messenger.network.TestAccounts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.StandIn
import testing.awaitUntil

/**
 * The composer's send button (ChatComposerAction case 1) on the real view model against the
 * stand-in: a reply with an emoji reaches the other member, and an edit replaces the text.
 */
@RunWith(RobolectricTestRunner::class)
class ChatComposerActionTest : AppGraph() {
    /**
     * Assigned in openChat. tearDown checks isInitialized, so a test that failed early does not
     * throw a second time during cleanup.
     */
    private lateinit var peer: Peer

    /**
     * Signs in, connects the peer, opens the direct chat on StandIn.messenger, and returns the
     * view model together with the chat id.
     */
    private fun openChat(): Pair<ChatViewModel, Int> {
        val me = TestAccounts.signedIn(tokens).id
        peer = TestAccounts.connectedPeer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        val vm = openChatViewModel(chatId, peer.id)
        return vm to chatId
    }

    @After
    fun tearDown() {
        sync.stop()
        if (::peer.isInitialized) peer.socket.disconnect()
    }

    /**
     * An unchecked cast that widens a state's type argument so it can be passed as
     * MutableState<Any?>. At runtime the same state object is passed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun any(state: MutableState<*>) = state as MutableState<Any?>

    @Test
    fun replyWithAnEmojiReachesThePeerAndClearsTheComposer() {
        val (vm, chatId) = openChat()
        val chat = StandIn.messenger.chats.getValue(chatId)
        val original = StandIn.messenger.postMessage(chat, peer.id, "question?", null, null, null).id
        awaitUntil { vm.messages.value.any { it.id == original } }
        // A draft is saved under "draft_<chatId>" before sending, so the last assertion can show
        // that sending removes it.
        val prefs = context.getSharedPreferences("chat_drafts", Context.MODE_PRIVATE)
        prefs.edit().putString("draft_$chatId", "yes 🔥").apply()
        val text = mutableStateOf("yes 🔥")
        // The counter starts at 0. After one send that contains an emoji it must read 1.
        val recents = mutableIntStateOf(0)
        val editing = mutableStateOf<Message?>(null)
        // The reply target is the view model's own copy of the peer's message, found by id.
        val reply = mutableStateOf<Message?>(vm.messages.value.single { it.id == original })

        // The composer text is also cleared through the setter lambda. The assertion on text.value
        // below relies on that.
        ChatComposerAction(vm, { text.value = it }, context, any(text), recents, any(editing), any(reply)).invoke()

        // The new_message event must carry the exact text and the id of the replied-to message.
        awaitUntil { peer.got("new_message") { it.optString("content") == "yes 🔥" && it.optInt("reply_to_message_id") == original } }
        assertEquals("", text.value)
        assertNull(reply.value)
        assertEquals(1, recents.intValue)
        // The recent-emoji list holds only the emoji taken from "yes 🔥", which shows that plain
        // text is not stored there.
        assertEquals("🔥", context.getSharedPreferences("emoji_prefs", Context.MODE_PRIVATE).getString("recent_emojis", null))
        assertNull(prefs.getString("draft_$chatId", null))
    }
}
