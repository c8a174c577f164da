package com.dranevio.messenger.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.data.DranevioDatabase
import com.dranevio.messenger.data.MessageEntity
import com.dranevio.messenger.data.OutboxEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.HeldReplies
import testing.StandIn
import testing.awaitUntil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app side (controller, repositories, messages controller, sync coordinator) is signed in
 * through TokenManager; the other member of the chat is a bare SocketManager on its own token.
 */
@RunWith(RobolectricTestRunner::class)
class RealtimeMessagingTest : AppGraph() {
    private val db = DranevioDatabase.get(context)

    /**
     * The SupervisorJob keeps one failing child from cancelling the event collector.
     * Dispatchers.IO runs it off the test thread, and tearDown cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The collector appends from an IO thread while awaitUntil reads from the test thread, so the
     * list must tolerate concurrent iteration and writes.
     */
    private val events = CopyOnWriteArrayList<DranevioEvent>()
    /**
     * Every peer opened through peer() is recorded here so tearDown can disconnect it.
     */
    private val peers = mutableListOf<SocketManager>()

    private fun signIn(): Int = TestAccounts.signedIn(tokens).id

    private fun peer(): Peer = TestAccounts.connectedPeer().also { peers += it.socket }

    private fun connect() {
        // UNDISPATCHED runs the collector on the calling thread up to its first suspension, so it
        // is already collecting before controller.start() is called.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { controller.events.collect { events += it } }
        controller.start()
        // CONNECTED comes only from onSyncCompleted, i.e. after the coordinator's resync
        awaitUntil { controller.connectionState.value == ConnectionState.CONNECTED }
    }

    /**
     * DAO calls are suspend functions; these helpers block so they can be polled from awaitUntil
     * lambdas.
     */
    private fun stored(chatId: Int): List<MessageEntity> = runBlocking { db.messageDao().getForChat(chatId) }

    /**
     * Reads the whole outbox and filters by chat in memory.
     */
    private fun outboxOf(chatId: Int) = runBlocking { db.outboxDao().all() }.filter { it.chat_id == chatId }

    @After
    fun tearDown() {
        // Sync is stopped first, then peer sockets are closed, then the scope is cancelled, which
        // ends the event collector.
        sync.stop()
        peers.forEach { it.disconnect() }
        scope.cancel()
    }

    @Test
    fun textMessagesGoBothWaysAndLandInRoomWithUnreadCount() {
        val me = signIn()
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()

        peer.socket.sendMessage(chatId, "hello from peer", null, null, null, null, null)
        awaitUntil { events.any { it is DranevioEvent.NewMessage && it.message.content == "hello from peer" } }
        awaitUntil { stored(chatId).any { it.content == "hello from peer" && it.sender_id == peer.id } }
        // Exactly one incoming message has arrived in this chat, so the cached chat row should
        // show an unread count of 1.
        awaitUntil { runBlocking { db.chatDao().getById(chatId) }?.unread_count == 1 }

        // The local copy has a negative temporary id and is flagged pending. The peer must see the
        // trimmed text "hi back".
        val pending = messages.sendMessage(chatId, "  hi back  ")!!
        assertTrue(pending.id < 0)
        assertTrue(pending.is_pending_upload)
        awaitUntil { peer.got("new_message") { it.optString("content") == "hi back" && it.optInt("sender_id") == me } }
        // Delivery is settled only when both the outbox row and the pending-list entry are gone.
        awaitUntil { outboxOf(chatId).isEmpty() && messages.pendingMessages.value.none { it.chat_id == chatId } }
        assertTrue(stored(chatId).any { it.content == "hi back" && it.sender_id == me })
    }

    @Test
    fun stoppingTheSyncDropsAChatListReloadUnderWay() {
        val me = signIn()
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()
        // A new message asks for a chat-list reload; its answer is held until the session has ended.
        HeldReplies("GET api/chats").use { list ->
            peer.socket.sendMessage(chatId, "one more", null, null, null, null, null)
            awaitUntil { list.held }
            sync.stop()
            runBlocking { db.chatDao().clear() }   // the next session starts from an empty cache
            list.release()
            // Gives the released reply a second to be applied if it were going to be. The empty
            // table checked afterwards shows the late answer was discarded.
            Thread.sleep(1_000)
        }
        assertTrue(runBlocking { db.chatDao().getAll() }.isEmpty())
    }

    @Test
    fun reactionAndEditReachTheOtherSide() {
        val me = signIn()
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()
        messages.sendMessage(chatId, "first draft")
        awaitUntil { stored(chatId).any { it.content == "first draft" } }
        val id = stored(chatId).first { it.content == "first draft" }.id

        peer.socket.toggleReaction(id, "👍")
        // Only the peer has reacted, so the user id list is exactly [peer.id] and mine must be
        // false for this side.
        awaitUntil { stored(chatId).first { it.id == id }.reactions?.firstOrNull()?.userIds == listOf(peer.id) }
        assertFalse(stored(chatId).first { it.id == id }.reactions!!.single().mine)
        // the socket payload has no "mine": the store works it out from the user ids
        messages.toggleReaction(id, "👍")
        // After this side toggles the same emoji there is still one reaction entry, now counting
        // two users, and mine turns true.
        awaitUntil { stored(chatId).first { it.id == id }.reactions?.singleOrNull()?.count == 2 }
        assertTrue(stored(chatId).first { it.id == id }.reactions!!.single().mine)

        messages.editMessage(id, "final text")
        // The peer must receive the edit with the new content and is_edited set.
        awaitUntil { peer.got("message_updated") { it.optInt("id") == id && it.optString("content") == "final text" && it.optBoolean("is_edited") } }
        awaitUntil { stored(chatId).first { it.id == id }.let { it.content == "final text" && it.is_edited && it.sender_id == me } }
    }

    @Test
    fun presenceFollowsConnectAndDisconnect() {
        signIn()
        connect()
        val peer = peer()
        // Presence is seen only after this side is connected and the peer comes online.
        awaitUntil { peer.id in sync.getOnlineUsers() }
        val cached = runBlocking { users.getUser(peer.id) }
        assertNotNull(cached)
        // The user lookup must have gone to the server rather than being answered from nothing.
        assertTrue(server.requests.contains("GET api/users/${peer.id}"))

        peer.socket.disconnect()
        awaitUntil { peer.id !in sync.getOnlineUsers() }
        // On disconnect the cached user gains a last_seen value. The username check below shows
        // the entry was updated in place, not replaced.
        awaitUntil { runBlocking { users.getUser(peer.id) }?.last_seen != null }
        assertEquals(cached!!.username, runBlocking { users.getUser(peer.id) }!!.username)
    }

    @Test
    fun sendWhileLinkIsDownWaitsInOutboxAndGoesOutOnReconnect() {
        val me = signIn()
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()
        // a row queued more than 48 h ago has outlived the outbox
        runBlocking {
            // 49 * 3,600,000 ms is 176,400,000 ms, one hour past the 48-hour limit, so this row
            // must never be sent.
            db.outboxDao().insert(OutboxEntity("stale_$chatId", chatId, me, "too old", null, null,
                System.currentTimeMillis() - 49 * 3_600_000L))
        }

        controller.onNetworkLost(false)
        val pending = messages.sendMessage(chatId, "written offline")!!
        awaitUntil { outboxOf(chatId).any { it.content == "written offline" && it.client_temp_id == pending.client_temp_id } }
        // The queued message is the first element the chat's message flow emits.
        assertEquals(pending, runBlocking { messages.observeMessages(chatId).first() }.first())
        Thread.sleep(700)          // past the controller's 600 ms reconnect dedupe
        assertFalse(peer.got("new_message") { it.optString("content") == "written offline" })

        controller.onNetworkAvailable()
        awaitUntil { peer.got("new_message") { it.optString("content") == "written offline" } }
        awaitUntil { outboxOf(chatId).isEmpty() }
        // Reconnecting flushes the fresh row, but the stale one never reaches the peer.
        assertFalse(peer.got("new_message") { it.optString("content") == "too old" })
        awaitUntil { stored(chatId).any { it.content == "written offline" } }
        awaitUntil { messages.pendingMessages.value.none { it.chat_id == chatId } }   // settling takes it off the pending list just after it deletes the outbox row
    }

    @Test
    fun sendRefusedByServerStaysQueuedAndMarkedFailed() {
        signIn()
        val peer = peer()
        val third = TestAccounts.register()
        // a chat between two other users: the server refuses a send from outside it
        val foreign = StandIn.messenger.directChat(peer.id, third.id).id
        connect()
        val pending = messages.sendMessage(foreign, "not mine to write")!!
        // A refusal leaves the message on the pending list flagged with local_upload_error, and
        // its single outbox row stays queued.
        awaitUntil { messages.pendingMessages.value.any { it.client_temp_id == pending.client_temp_id && it.local_upload_error } }
        assertEquals(1, outboxOf(foreign).size)
        assertFalse(peer.got("new_message") { it.optString("content") == "not mine to write" })
        // Deleting the failed message only for this side removes both the outbox row and the
        // pending entry.
        messages.deleteMessage(pending.id, forEveryone = false)
        awaitUntil { outboxOf(foreign).isEmpty() && messages.pendingMessages.value.none { it.chat_id == foreign } }
    }

    @Test
    fun mediaUploadReportsProgressAndBecomesAMessage() {
        val me = signIn()
        val peer = peer()
        val chatId = StandIn.messenger.directChat(me, peer.id).id
        connect()
        // 64 * 1024 = 65,536 bytes whose values cycle 0..255 as the index wraps in toByte().
        val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(64 * 1024) { it.toByte() }) }
        val progress = CopyOnWriteArrayList<Float>()

        // The caption " look " comes back trimmed to "look", and the progress callback must end at
        // exactly 1.
        val result = runBlocking { uploads.upload(chatId, listOf(file), caption = " look ", onProgress = { progress += it }) }
        val message = result.getOrThrow()
        assertEquals("look", message.content)
        assertEquals(me, message.sender_id)
        assertEquals(1f, progress.last())
        // Before the message itself arrives, the peer is told an upload with one item has started
        // from this sender.
        awaitUntil { peer.got("media_upload_started") { it.optInt("senderId") == me && it.optInt("itemCount") == 1 } }
        awaitUntil { peer.got("new_message") { it.optInt("id") == message.id && it.optString("media_url").startsWith("/uploads/") } }
        awaitUntil { stored(chatId).any { it.id == message.id && it.media_url == message.media_url } }
        assertTrue(messages.pendingMessages.value.none { it.chat_id == chatId })
        // Stored files are keyed by the path after "/uploads/", and the second element holds the
        // bytes, which must be the full 65,536.
        val bytes = server.files[message.media_url!!.removePrefix("/uploads/")]!!.second
        assertEquals(64 * 1024, bytes.size)
    }
    @Test
    fun historyPagesIntoRoomAndTheNewestPageDropsMessagesDeletedOnTheServer() = runBlocking {
        val me = signIn()
        val peer = TestAccounts.register().id
        val chat = StandIn.messenger.directChat(me, peer)
        val sent = (1..5).map { StandIn.messenger.postMessage(chat, peer, "line $it", null, null, null).id }

        assertEquals(sent.takeLast(3), chats.loadLatest(chat.id, limit = 3)!!.map { it.id })
        assertEquals(sent.takeLast(3).reversed(), stored(chat.id).map { it.id })
        assertEquals(sent.take(2), chats.loadOlder(chat.id, beforeId = sent[2], limit = 3)!!.map { it.id })
        assertEquals(sent.reversed(), stored(chat.id).map { it.id })

        StandIn.messenger.messages.remove(sent[3])         // deleted while this side was away
        // After sent[3] is removed on the server, the newest page covers sent[1], sent[2] and
        // sent[4], so reloading it drops sent[3] from Room.
        chats.loadLatest(chat.id, limit = 3)
        assertEquals(sent.filter { it != sent[3] }.reversed(), stored(chat.id).map { it.id })
        assertEquals(listOf(sent[1]), chats.searchMessages(chat.id, "LINE 2").map { it.id })
    }
    @Test
    fun failedUploadStaysOfferedForRetryUntilItsTtlRunsOut() {
        signIn()
        val foreign = StandIn.messenger.directChat(TestAccounts.register().id, TestAccounts.register().id).id
        val file = File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(1024)) }

        // Uploading into a chat this side does not belong to fails, leaving a pending entry with
        // an error flag and the local file path as its preview.
        assertTrue(runBlocking { uploads.upload(foreign, listOf(file), mediaType = "video") }.isFailure)
        val failed = messages.pendingMessages.value.single { it.chat_id == foreign }
        assertTrue(failed.id < 0 && failed.local_upload_error && failed.local_media_preview_urls == listOf(file.absolutePath))
        val started = System.currentTimeMillis()
        // Pruning 10 s before the TTL has elapsed since the failure keeps the entry, and pruning
        // 10 s after it removes the entry.
        messages.pruneFailedUploads(started + MessagesControllerKt.PENDING_UPLOAD_TTL_MS - 10_000)
        assertEquals(listOf(failed), messages.pendingMessages.value.filter { it.chat_id == foreign })
        messages.pruneFailedUploads(started + MessagesControllerKt.PENDING_UPLOAD_TTL_MS + 10_000)
        assertTrue(messages.pendingMessages.value.none { it.chat_id == foreign })
    }
}
