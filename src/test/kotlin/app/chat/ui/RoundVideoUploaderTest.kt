/*
 * Runs a recorded round video through RoundVideoUploader and checks what reaches the server. A
 * signed-in account and a registered peer share a direct chat, and a ChatViewModel is opened on it
 * once the controller reports CONNECTED. The peer's message becomes the reply target, and the test
 * stores a quality height of 480 in round_video_prefs. It then writes an mp4 recording into the
 * cache and launches the uploader on a main-dispatcher coroutine, passing the reply state. It
 * polls StandIn.messenger until a reply with media exists, checks the stored upload's bytes and
 * duration, and waits for the reply state to be cleared.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.ChatMessagesState
import com.dranevio.messenger.network.ChatRepository
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.ConnectionState
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.HomeRepository
import com.dranevio.messenger.network.MediaUploadController
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.MessagesController
import com.dranevio.messenger.network.RealtimeSyncCoordinator
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UserRepository
import device.MicrophoneStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.StandIn
import testing.awaitUntil
import java.io.File

/** A recorded round video goes through the uploader (quality from round_video_prefs) to the chat. */
@RunWith(RobolectricTestRunner::class)
class RoundVideoUploaderTest : AppGraph() {

    /**
     * Stops the sync that AppGraph provides after each test, so it does not outlive the test.
     */
    @After
    fun tearDown() = sync.stop()

    @Test
    fun aRecordedRoundVideoIsSentAsAReplyAndTheReplyIsCleared() {
        val me = TestAccounts.signedIn(tokens).id
        val peer = TestAccounts.register("peer")
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        controller.start()
        // The view model is built only after the realtime connection is up.
        awaitUntil { controller.connectionState.value == ConnectionState.CONNECTED }
        // The SavedStateHandle keys chatId and otherUserId carry both ids as strings, and that is
        // how the view model finds its chat.
        val vm = ChatViewModel(tokens, controller, MediaUploadController(context, tokens, messages, controller), messages, users, context,
            SavedStateHandle(mapOf("chatId" to "$chatId", "otherUserId" to "${peer.id}")))
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }
        // The peer's message is posted directly on the server after the history has loaded, so the
        // view model can only learn of it through realtime sync.
        val first = StandIn.messenger.postMessage(StandIn.messenger.chats.getValue(chatId), peer.id, "look", null, null, null)

        // commit() writes synchronously, so the uploader already sees 480 when it reads the
        // preference.
        context.getSharedPreferences("round_video_prefs", Context.MODE_PRIVATE).edit().putInt("quality_height", 480).commit()
        // The nanoTime suffix gives each run its own file name in the cache dir; the duration
        // check below expects this recording to last about 1500 ms.
        val recording = File(context.cacheDir, "video_${System.nanoTime()}.mp4").also { MicrophoneStandIn.writeAac(it.absolutePath, 1_500_000) }
        // The original bytes are kept so the test can show that the upload was re-encoded rather
        // than sent as is.
        val bytes = recording.readBytes()
        // Takes the message from the view model if it has already arrived; otherwise awaitReply
        // blocks until sync delivers it.
        val reply = mutableStateOf<Message?>(vm.messages.value.firstOrNull { it.id == first.id } ?: awaitReply(vm, first.id))
        // The launched coroutine's own scope is handed to the uploader; the test does not join it
        // and polls the server instead.
        CoroutineScope(Dispatchers.Main).launch {
            RoundVideoUploader(context, recording, vm, reply, this, SnackbarHostState()).run()
        }

        // Requiring a media URL skips any reply that is stored before its upload finishes.
        awaitUntil(20_000) { StandIn.messenger.messages.values.any { it.chatId == chatId && it.replyTo == first.id && it.mediaUrl != null } }
        val sent = StandIn.messenger.messages.values.single { it.chatId == chatId && it.replyTo == first.id }
        // What arrives is the re-encoded file (Media3 Transformer), as long as the recording.
        val uploaded = server.files.getValue(sent.mediaUrl!!.removePrefix("/uploads/")).second
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so this confirms an MP4 container.
        assertEquals("ftyp", String(uploaded, 4, 4))
        assertEquals(false, uploaded.contentEquals(bytes))
        // The duration read from the uploaded MP4 must be within 100 ms of 1500.
        assertEquals(1500.0, device.SpeakerStandIn.mp4DurationMs(uploaded)!!.toDouble(), 100.0)
        awaitUntil { reply.value == null }
        // The uploader sends the video with no text content.
        assertNull(sent.content)
        assertEquals(-1.0, sent.mediaAspect!!, 0.0)   // round: drawn as a circle whatever the frame
    }

    /**
     * Polls until the message with this id is in the view model's list, then returns that single
     * match.
     */
    private fun awaitReply(vm: ChatViewModel, id: Int): Message {
        awaitUntil { vm.messages.value.any { it.id == id } }
        return vm.messages.value.single { it.id == id }
    }
}
