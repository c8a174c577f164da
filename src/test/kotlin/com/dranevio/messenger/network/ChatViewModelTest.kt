/*
 * Drives ChatViewModel end to end. Each test signs an account in through the inherited tokens and
 * seeds chats and messages straight into StandIn.messenger. When socket events matter it starts
 * the controller. It then acts on the view model and polls with awaitUntil, both on the view
 * model's state flows and on the events a second member's socket receives. Each view model is
 * built from the graph's shared repositories plus a SavedStateHandle holding the navigation
 * arguments, so those argument keys decide which chat, user or message a test opens. Peers opened
 * by a test are collected so that tearDown can close them, and tearDown also stops sync.
 */
package com.dranevio.messenger.network

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.StandIn
import testing.awaitUntil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat screen's view model, built as the DI graph builds it, on the app's own classes signed in
 * against the stand-in; the other member of the chat is a bare SocketManager on its own token.
 */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest : AppGraph() {
    /**
     * Every socket opened through peer() is kept here so tearDown can disconnect it even when an
     * assertion fails partway through a test.
     */
    private val peers = mutableListOf<SocketManager>()

    /**
     * Returns a second member already connected on its own token; recording its socket is what
     * lets tearDown close it.
     */
    private fun peer(): Peer = TestAccounts.connectedPeer().also { peers += it.socket }

    /**
     * Tests that check live socket events call this first; the paging, search and direct-chat
     * tests skip it and read only what the server already holds.
     */
    private fun connect() {
        controller.start()
        awaitUntil { controller.connectionState.value == ConnectionState.CONNECTED }
    }

    /**
     * Each pair becomes an entry of the SavedStateHandle, acting as the screen's navigation
     * arguments: chatId, otherUserId and targetMessageId are passed as strings, memberCount and
     * isChannel as raw values.
     */
    private fun chatViewModel(vararg args: Pair<String, Any?>) = ChatViewModel(
        tokens, controller, uploads, messages, users, context, SavedStateHandle(mapOf(*args)),
    )

    /**
     * Reads a single snapshot of the list, so callers wrap it in awaitUntil to wait for a match.
     */
    private fun ChatViewModel.shown(test: (Message) -> Boolean) = messages.value.any(test)

    @After
    fun tearDown() {
        // Stops sync and closes every peer socket so no connection outlives the test into the next
        // one.
        sync.stop()
        peers.forEach { it.disconnect() }
    }

    /**
     * Follows one message through typing, send, edit, reaction and global delete, checking at each
     * step both the event the peer receives and the view model's own list.
     */
    @Test
    fun sendEditReactAndDeleteReachTheOtherMember() {
        val me = TestAccounts.signedIn(tokens).id
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()
        val vm = chatViewModel("chatId" to "$chatId", "otherUserId" to "${peer.id}")
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }

        // A partial text counts as typing, so the peer must hear a typing event carrying this chat
        // and this user.
        vm.onComposerTextChanged("hel")
        awaitUntil { peer.got("typing") { it.optInt("chatId") == chatId && it.optInt("userId") == me } }
        // The surrounding spaces are trimmed before sending, so the peer sees "hello there";
        // sending also ends typing, hence the stop_typing wait.
        vm.sendMessage("  hello there ", replyTo = null)
        awaitUntil { peer.got("stop_typing") { it.optInt("userId") == me } }
        awaitUntil { peer.got("new_message") { it.optString("content") == "hello there" && it.optInt("sender_id") == me } }
        // Waits for the server-confirmed copy: a positive id and no pending-upload flag.
        awaitUntil { vm.shown { it.content == "hello there" && it.id > 0 && !it.is_pending_upload } }
        // single fails if more than one confirmed message carries this text, so a duplicated entry
        // would fail the test here.
        val id = vm.messages.value.single { it.content == "hello there" && it.id > 0 }.id

        vm.editMessage(id, "hello, edited")
        awaitUntil { peer.got("message_updated") { it.optInt("id") == id && it.optString("content") == "hello, edited" } }
        awaitUntil { vm.shown { it.id == id && it.content == "hello, edited" && it.is_edited } }

        vm.toggleReaction(id, "🔥")
        awaitUntil { peer.got("reaction_updated") { it.optInt("messageId") == id && it.optJSONArray("reactions")?.length() == 1 } }
        // The reaction must come back as the only one on the message, with this emoji and marked
        // as the user's own.
        awaitUntil { vm.messages.value.single { it.id == id }.reactions?.singleOrNull()?.let { it.emoji == "🔥" && it.mine } == true }

        vm.deleteMessage(id, global = true)
        awaitUntil { peer.got("message_deleted") { it.optInt("messageId") == id } }
        awaitUntil { !vm.shown { it.id == id } }
        // Once the message is gone, nothing may remain in deletingMessageIds, and the server store
        // must no longer hold the id, so a global delete removes it on the server and not only
        // from this screen.
        assertTrue(vm.deletingMessageIds.isEmpty())
        assertFalse(StandIn.messenger.messages.containsKey(id))
    }

    /**
     * Checks that an incoming message clears the sender's typing indicator, and that read receipts
     * go out only after the screen is marked visible.
     */
    @Test
    fun incomingMessageIsShownAndMarkedReadOnlyWhileTheScreenIsVisible() {
        val me = TestAccounts.signedIn(tokens).id
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()
        val vm = chatViewModel("chatId" to "$chatId", "otherUserId" to "${peer.id}")
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }
        // The peer is already connected, so the header shows the online string from resources.
        awaitUntil { vm.peerStatus.value == context.getString(com.dranevio.messenger.R.string.chat_status_online) }

        peer.socket.sendTyping(chatId)
        awaitUntil { vm.typingUsers.value.size == 1 }
        // Only the chat and the text are given; every other argument is null.
        peer.socket.sendMessage(chatId, "while away", null, null, null, null, null)
        awaitUntil { vm.shown { it.content == "while away" && it.sender_id == peer.id } }
        awaitUntil { vm.typingUsers.value.isEmpty() }
        // The 300 ms pause gives a stray read receipt time to arrive, so the assertion below
        // really shows that none is sent while the screen has not been set visible.
        Thread.sleep(300)
        assertFalse(peer.got("messages_read") { it.optInt("readerId") == me })

        // Turning visibility on is what makes the view model send the receipt for the message
        // already shown.
        vm.setScreenVisible(true)
        awaitUntil { peer.got("messages_read") { it.optInt("chatId") == chatId && it.optInt("readerId") == me } }
    }

    /**
     * Seeds PAGE_SIZE + 7 messages from the other user, all unread for this one, and shows them in
     * two pages.
     */
    @Test
    fun olderHistoryIsPagedInUntilItIsComplete() {
        val me = TestAccounts.signedIn(tokens).id
        val other = TestAccounts.register("other").id
        val chat = StandIn.messenger.directChat(me, other)
        // Ids come back oldest first; the first load shows only the newest PAGE_SIZE of them,
        // leaving 7 older ones for loadOlder.
        val sent = (1..ChatRepository.PAGE_SIZE + 7).map { StandIn.messenger.postMessage(chat, other, "line $it", null, null, null).id }
        val vm = chatViewModel("chatId" to "${chat.id}", "otherUserId" to "$other")

        // The page reaches the list through Room's observer, which also marks it loaded, before the load sets the opening target.
        awaitUntil { vm.messages.value.size == ChatRepository.PAGE_SIZE && vm.messagesState.value == ChatMessagesState.Success && vm.navigationTarget.value != null }
        // The list is newest first, hence the reversed slice of the last PAGE_SIZE ids.
        assertEquals(sent.takeLast(ChatRepository.PAGE_SIZE).reversed(), vm.messages.value.map { it.id })
        // Seven older messages are still only on the server, so the history is not yet complete.
        assertFalse(vm.isHistoryLoaded.value)
        // the oldest unread message is where the timeline opens
        assertEquals(TimelineNavigationTarget.UnreadBoundary(sent[7]), vm.navigationTarget.value)

        vm.loadOlder()
        // The stored page can reach the list (Room's observer) before loadOlder marks the history complete.
        awaitUntil { vm.messages.value.size == sent.size && vm.isHistoryLoaded.value }
        // After the second page the whole history is shown, newest first.
        assertEquals(sent.reversed(), vm.messages.value.map { it.id })
    }

    /**
     * Opens with chatId -1, memberCount -1 and only the other user's id, so the view model must
     * find the direct chat itself; the POST api/chats/direct request shows it asked the server.
     */
    @Test
    fun chatWithUserIsResolvedToTheDirectChatAndOpensAtTheTargetMessage() {
        val me = TestAccounts.signedIn(tokens).id
        val other = TestAccounts.register("other").id
        val chat = StandIn.messenger.directChat(me, other)
        // With PAGE_SIZE + 3 messages the newest page is sent[3] onward, so the target sent[1]
        // lies outside it and must be fetched around the target.
        val sent = (1..ChatRepository.PAGE_SIZE + 3).map { StandIn.messenger.postMessage(chat, me, "m $it", null, null, null).id }
        val vm = chatViewModel("chatId" to "-1", "otherUserId" to "$other", "memberCount" to -1,
            "targetMessageId" to "${sent[1]}")

        // chatId changes from the -1 it was opened with to the resolved direct chat's id.
        awaitUntil { vm.chatId == chat.id }
        awaitUntil { vm.navigationTarget.value == TimelineNavigationTarget.AroundMessageId(sent[1]) }
        awaitUntil { vm.shown { it.id == sent[1] } }   // the page around the target may land after the target is set
        assertTrue(server.requests.contains("POST api/chats/direct"))
    }

    /**
     * The pin is set directly in the server store before opening, so it must come from the chat
     * loaded on open; unpinning is then checked at the peer, in the view model and in the store.
     */
    @Test
    fun pinnedMessageIsShownOnOpenAndUnpinningReachesTheOtherMember() {
        val me = TestAccounts.signedIn(tokens).id
        val peer = peer()
        val chat = StandIn.messenger.directChat(me, peer.id)
        val pinned = StandIn.messenger.postMessage(chat, peer.id, "read this first", null, null, null)
        chat.pinnedMessageId = pinned.id
        connect()
        val vm = chatViewModel("chatId" to "${chat.id}", "otherUserId" to "${peer.id}")

        awaitUntil { vm.pinnedMessage.value?.id == pinned.id }
        vm.unpinMessage()
        // An unpin reaches the peer as a pin event with this chat id and a null message.
        awaitUntil { peer.got("chat_pinned_message") { it.optInt("chatId") == chat.id && it.isNull("message") } }
        awaitUntil { vm.pinnedMessage.value == null }
        assertEquals(null, chat.pinnedMessageId)
    }

    /**
     * The query "needle" matches "the Needle is here", so matching ignores case, while the
     * "needle" message in another chat is left out of the results.
     */
    @Test
    fun searchFindsMessagesAndAJumpToAMessageOutsideTheChatFails() {
        val me = TestAccounts.signedIn(tokens).id
        val other = TestAccounts.register("other").id
        val chat = StandIn.messenger.directChat(me, other)
        val hit = StandIn.messenger.postMessage(chat, other, "the Needle is here", null, null, null).id
        StandIn.messenger.postMessage(chat, me, "nothing to see", null, null, null)
        val elsewhere = StandIn.messenger.postMessage(StandIn.messenger.directChat(other, TestAccounts.register("third").id),
            other, "needle elsewhere", null, null, null).id
        val vm = chatViewModel("chatId" to "${chat.id}", "otherUserId" to "$other")
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }

        vm.searchInChat("needle")
        awaitUntil { vm.searchResults.value.isNotEmpty() }
        assertEquals(listOf(hit), vm.searchResults.value.map { it.id })
        // ensureMessageLoaded suspends, so runBlocking calls it; it gives true for a message of
        // this chat and false for one of another chat, although that message exists.
        assertTrue(kotlinx.coroutines.runBlocking { vm.ensureMessageLoaded(hit) })
        assertFalse(kotlinx.coroutines.runBlocking { vm.ensureMessageLoaded(elsewhere) })
        vm.clearSearch()
        assertTrue(vm.searchResults.value.isEmpty())
    }

    @Test
    fun photoUploadReachesThePeerAndAFailedOneIsRetriedInPlace() {
        val me = TestAccounts.signedIn(tokens).id
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        val foreign = StandIn.messenger.directChat(peer.id, TestAccounts.register("third").id).id
        connect()
        // Any non-empty file will do; the bytes only give the upload a body.
        val file = java.io.File(context.cacheDir, "pic.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // A thread-safe list, because the callbacks may run on another thread while the test
        // thread reads it.
        val results = CopyOnWriteArrayList<Pair<Boolean, String?>>()

        val vm = chatViewModel("chatId" to "$chatId", "otherUserId" to "${peer.id}")
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }
        // The caption is trimmed, so the peer sees "caption" together with a media_url under
        // /uploads/.
        vm.uploadImages(listOf(file), " caption ", null) { ok, error -> results += ok to error }
        awaitUntil { results.isNotEmpty() }
        assertEquals(true to null, results.single())
        awaitUntil { peer.got("new_message") { it.optString("content") == "caption" && it.optString("media_url").startsWith("/uploads/") } }
        awaitUntil { vm.shown { it.content == "caption" && it.media_url != null && !it.is_pending_upload } }

        // a chat this user is not in: the upload fails and stays offered for retry
        results.clear()
        // Only chatId is passed, and it names a chat between the peer and a third user, which the
        // signed-in user is not in.
        val outside = chatViewModel("chatId" to "$foreign")
        outside.uploadImages(listOf(file), null, null) { ok, error -> results += ok to error }
        awaitUntil { results.isNotEmpty() }
        assertFalse(results.single().first)
        awaitUntil { outside.shown { it.local_upload_error } }
        val failed = outside.messages.value.single { it.is_pending_upload }
        // The failure shows both on the message as local_upload_error and in volatileStates under
        // its stableMessageKey.
        assertTrue(outside.volatileStates.getValue(failed.stableMessageKey()).uploadError)

        results.clear()
        // After the retry exactly one pending upload remains and none keeps the old
        // client_temp_id, so the failed entry is replaced rather than added to.
        outside.retryMediaUpload(failed) { ok, error -> results += ok to error }
        awaitUntil { results.isNotEmpty() }
        awaitUntil { outside.messages.value.count { it.is_pending_upload } == 1 }
        assertTrue(outside.messages.value.none { it.client_temp_id == failed.client_temp_id })

        // the screen retries a message without a media URL as text: one with local files is uploaded again
        val again = outside.messages.value.single { it.is_pending_upload }
        // The retried upload fails again against the same chat, so the test waits for the error
        // flag before retrying as text.
        awaitUntil { outside.messages.value.single { it.is_pending_upload }.local_upload_error }
        outside.retryTextMessage(outside.messages.value.single { it.is_pending_upload })
        awaitUntil { outside.messages.value.none { it.client_temp_id == again.client_temp_id } }
        awaitUntil { outside.messages.value.count { it.is_pending_upload } == 1 }
    }

    /**
     * Puts two channels straight into the store: in the first the user is a plain member, in the
     * second the owner; only the owner's view model may write.
     */
    @Test
    fun channelMembersCannotWriteAndAKickIsReported() {
        val me = TestAccounts.signedIn(tokens).id
        val owner = TestAccounts.register("owner")
        val channel = standin.Messenger.ChatRow(server.nextId(), "news", false, true, owner.id,
            java.util.concurrent.ConcurrentHashMap.newKeySet<Int>().apply { add(owner.id); add(me) })
        StandIn.messenger.chats[channel.id] = channel
        connect()
        val vm = chatViewModel("chatId" to "${channel.id}", "isChannel" to true)
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }
        // Waits for the chat request so canWrite is checked after the view model has fetched the
        // channel, not only from its opening arguments.
        awaitUntil { server.requests.contains("GET api/chats/${channel.id}") }
        assertFalse(vm.canWrite.value)
        val mine = standin.Messenger.ChatRow(server.nextId(), "mine", false, true, me,
            java.util.concurrent.ConcurrentHashMap.newKeySet<Int>().apply { add(me) })
        StandIn.messenger.chats[mine.id] = mine
        val own = chatViewModel("chatId" to "${mine.id}", "isChannel" to true)
        awaitUntil { own.canWrite.value }

        // The owner removes this user through the API; the open view model learns of it without
        // any further call from the test and reports the removal as a kick.
        kotlinx.coroutines.runBlocking { api.removeChatMember(owner.bearer, channel.id, me) }
        awaitUntil { vm.chatRemoved.value }
        assertTrue(vm.chatRemovedKicked.value)
    }
}
