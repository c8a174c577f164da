/*
 * Drives ChatActionHandler against a live ChatViewModel connected to StandIn.messenger, with a
 * second account listening on its own socket. Each test opens a direct chat through openChat,
 * calls the handler the way the screen would, and then waits for the events that reach the peer
 * and for the view model's state to change. tearDown stops the sync and disconnects the peer, so
 * that no socket or sync job is left running into the next test.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.ui.VoiceRecordingUiState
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.StandIn
import testing.awaitUntil

/**
 * The chat screen's selection delete and recording callbacks (ChatActionHandler) on the real
 * view model, against the stand-in, with the other member on their own socket.
 */
@RunWith(RobolectricTestRunner::class)
class ChatActionHandlerTest : AppGraph() {
    /**
     * Set only by openChat. A test that fails before openChat runs leaves it unset, which is why
     * tearDown checks isInitialized before disconnecting.
     */
    private lateinit var peer: Peer

    /**
     * Signs in through the shared tokens, connects a peer, creates or fetches the direct chat
     * between the two accounts on StandIn.messenger, and opens a view model for it. The result
     * pairs that view model with the chat id.
     */
    private fun openChat(): Pair<ChatViewModel, Int> {
        val me = TestAccounts.signedIn(tokens).id
        peer = TestAccounts.connectedPeer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        val vm = openChatViewModel(chatId, peer.id)
        return vm to chatId
    }

    /**
     * The sync is stopped before the peer's socket closes, so that the peer leaves a chat the app
     * is no longer following.
     */
    @After
    fun tearDown() {
        sync.stop()
        if (::peer.isInitialized) peer.socket.disconnect()
    }

    /**
     * The peer posts three messages and the user deletes the first two for everyone. Both sides
     * must lose them, and both selection states must end up empty.
     */
    @Test
    fun deletingTheSelectionForEveryoneRemovesItForBothAndClearsTheSelection() {
        val (vm, chatId) = openChat()
        val chat = StandIn.messenger.chats.getValue(chatId)
        val first = StandIn.messenger.postMessage(chat, peer.id, "one", null, null, null).id
        val second = StandIn.messenger.postMessage(chat, peer.id, "two", null, null, null).id
        val kept = StandIn.messenger.postMessage(chat, peer.id, "three", null, null, null).id
        // Only the last message is awaited. The assertion at the end assumes the other two have
        // arrived by then.
        awaitUntil { vm.messages.value.any { it.id == kept } }
        // The two states start with different contents, {first, second} and {first}, so the test
        // can show that the handler empties both, not only the one whose ids it deletes.
        val selected = mutableStateOf<Any>(setOf(first, second))
        val other = mutableStateOf<Any>(setOf(first))

        @Suppress("UNCHECKED_CAST")
        ChatActionHandler(selected as MutableState<Any>, vm, other as MutableState<Any>).invoke(true)

        // The peer must receive a separate message_deleted event for each of the two ids.
        awaitUntil { peer.got("message_deleted") { it.optInt("messageId") == first } && peer.got("message_deleted") { it.optInt("messageId") == second } }
        // The view model's list has to shrink to only the kept message, which shows that the
        // deletes were applied locally as well as sent.
        awaitUntil { vm.messages.value.map { it.id } == listOf(kept) }
        assertEquals(emptySet<Int>(), selected.value)
        assertEquals(emptySet<Int>(), other.value)
        assertFalse(StandIn.messenger.messages.containsKey(first))
    }

    /**
     * Because videoMode holds true, showing the recorder must be reported to the peer as
     * "recording_video". Hiding it must send a chat_activity whose activity is null.
     */
    @Test
    fun recordingStateIsShownAndReportedAsVoiceOrVideoActivity() {
        val (vm, chatId) = openChat()
        val shown = mutableStateOf<Any>(VoiceRecordingUiState())
        val videoMode = mutableStateOf<Any>(true)
        val handler = ChatActionHandler(vm, shown, videoMode)

        // A visible state with a duration of 1200 ms both starts the activity report and is copied
        // into the shown state. The assertion below checks that copy.
        handler.invoke(VoiceRecordingUiState(visible = true, durationMs = 1200))
        awaitUntil { peer.got("chat_activity") { it.optInt("chatId") == chatId && it.optString("activity") == "recording_video" } }
        assertEquals(1200L, (shown.value as VoiceRecordingUiState).durationMs)

        // Setting visible to false is what clears the activity. The peer sees this as an explicit
        // null "activity" field.
        handler.invoke(VoiceRecordingUiState(visible = false))
        awaitUntil { peer.got("chat_activity") { it.optInt("chatId") == chatId && it.isNull("activity") } }
    }
}
