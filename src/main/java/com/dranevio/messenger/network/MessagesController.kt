package com.dranevio.messenger.network

import com.dranevio.messenger.data.OutboxEntity
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

/**
 * Outgoing messages. Every text send goes through the outbox (OutboxDao) first and is shown at once
 * as a pending message (negative id from LocalTempIds, is_pending_upload). It is emitted when the
 * link is up; the acknowledgement carries the stored message, which replaces the pending one and
 * clears the outbox row. A send made while the link is down, or left unacknowledged, stays in the
 * outbox and goes out again on the next connect ([flushOutbox]); rows older than OUTBOX_TTL_MS are
 * dropped instead. Media uploads in progress are shown through the same pending list.
 */
class MessagesController(
    private val tokenManager: TokenManager,
    val chatRepository: ChatRepository,
    private val controller: DranevioController,
) {
    /**
     * At most one of these coroutines runs at a time, but they still interleave where they
     * suspend; sendLock keeps the order.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private val gson = Gson()
    private val outbox get() = chatRepository.outbox

    private val _pending = MutableStateFlow<List<Message>>(emptyList())
    /** Messages not on the server yet, across all chats: queued texts and media being uploaded. */
    val pendingMessages: StateFlow<List<Message>> = _pending.asStateFlow()

    // Serialises writing and emitting, so queued sends leave in the order they were made.
    private val sendLock = Mutex()
    /**
     * Client temp id to the negative id shown for it; removePending drops the entry.
     */
    private val tempIds = ConcurrentHashMap<String, Int>()
    /**
     * Keeps one row from being emitted twice at once, e.g. by a send and a flush on reconnect.
     */
    private val inFlight: MutableSet<String> = ConcurrentHashMap.newKeySet()
    // Sends the server refused; they wait for an explicit retry instead of each reconnect.
    private val refused: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** A chat's messages as the screen shows them: pending ones (newest first) above the stored ones. */
    fun observeMessages(chatId: Int): Flow<List<Message>> =
        combine(chatRepository.observeMessages(chatId), pendingMessages) { stored, pending ->
            pending.filter { it.chat_id == chatId }.sortedByDescending { it.created_at } + stored
        }

    /** Queues [text] for [chatId] and returns the pending message shown for it; null for blank text. */
    fun sendMessage(chatId: Int, text: String, replyToId: Int? = null): Message? {
        val content = text.trim()
        if (content.isEmpty()) return null
        val entry = OutboxEntity(
            client_temp_id = newClientTempId(),
            chat_id = chatId,
            sender_id = tokenManager.getCurrentUserId(),
            content = content,
            reply_to_message_id = replyToId,
            forward_from_id = null,
            created_at_ms = System.currentTimeMillis(),
        )
        val pending = entry.toPendingMessage()
        putPending(pending)
        scope.launch {
            // deliver looks for the row in the outbox, so the insert has to finish first.
            sendLock.withLock { outbox.insert(entry) }
            deliver(entry)
        }
        return pending
    }

    /** Sends a pending text again (the user's retry): it is no longer marked as refused or failed. */
    fun retryTextMessage(message: Message) {
        val clientTempId = message.client_temp_id ?: return
        // Cleared at once, so a flush that runs meanwhile sends it too; inFlight stops both from
        // emitting at the same time.
        refused.remove(clientTempId)
        scope.launch {
            // A row already settled, deleted or pruned past its TTL is gone, and the retry does
            // nothing.
            val entry = outbox.all().firstOrNull { it.client_temp_id == clientTempId } ?: return@launch
            updatePending(clientTempId) { it.copy(local_upload_error = false) }
            deliver(entry)
        }
    }

    /**
     * Sends everything in the outbox, oldest first, after dropping rows past OUTBOX_TTL_MS. Rows
     * queued before a restart are shown as pending again. Called when the link comes back.
     */
    suspend fun flushOutbox() {
        // Pruned before reading, so expired rows are neither shown nor sent.
        outbox.pruneOlderThan(System.currentTimeMillis() - MessagesControllerKt.OUTBOX_TTL_MS)
        val entries = outbox.all()
        val queued = entries.mapTo(HashSet()) { it.client_temp_id }
        _pending.update { list ->
            val kept = list.filter { !it.isQueuedText() || it.client_temp_id in queued }
            val shown = kept.mapNotNullTo(HashSet()) { it.client_temp_id }
            // Only rows without a pending message, such as ones queued before a restart, get a new
            // one; shown ones keep theirs.
            kept + entries.filter { it.client_temp_id !in shown }.map { it.toPendingMessage() }
        }
        for (entry in entries) {
            // Each deliver waits up to ACK_TIMEOUT_MS, so 5 rows that get no reply hold the flush
            // for up to 50 s.
            if (entry.client_temp_id !in refused) deliver(entry)
        }
    }

    /**
     * Emits one outbox row and waits for its acknowledgement. Returns false when the link is down,
     * the row is already in flight, or no stored message came back in time.
     */
    private suspend fun deliver(entry: OutboxEntity): Boolean {
        val clientTempId = entry.client_temp_id
        // inFlight is taken only once the link is up, and the finally block always gives it back.
        if (!linkUp() || !inFlight.add(clientTempId)) return false
        try {
            val reply = CompletableDeferred<Message?>()
            sendLock.withLock {
                // Another path (a flush, a retry) may have settled the row meanwhile.
                if (outbox.all().none { it.client_temp_id == clientTempId }) return false
                controller.sendMessage(
                    chatId = entry.chat_id,
                    content = entry.content,
                    replyToId = entry.reply_to_message_id?.toString(),
                ) { ack ->
                    val stored = (ack as? JSONObject)?.takeIf { it.has("id") && !it.has("error") }
                        ?.let { gson.fromJson(it.toString(), Message::class.java) }
                    // An ack without an id, or with an error, marks the row refused: reconnects
                    // stop resending it until the user retries.
                    if (stored == null) refused.add(clientTempId)
                    // A late acknowledgement still settles the row, even after the wait gave up.
                    scope.launch { if (stored != null) settle(clientTempId, stored) }
                    // A CompletableDeferred completes only once, so a second ack has no effect on
                    // the wait.
                    reply.complete(stored)
                }
            }
            // The wait is outside sendLock, so a slow ack does not hold back later sends.
            val stored = withTimeoutOrNull(ACK_TIMEOUT_MS) { reply.await() }
            // A timeout or refusal flags the message for retry; its row stays in the outbox.
            if (stored == null) updatePending(clientTempId) { it.copy(local_upload_error = true) }
            return stored != null
        } finally {
            inFlight.remove(clientTempId)
        }
    }

    /**
     * Stored first, then the row and the pending copy go, so the chat never lacks the message
     * between steps.
     */
    private suspend fun settle(clientTempId: String, stored: Message) {
        chatRepository.saveMessages(listOf(stored))
        outbox.delete(clientTempId)
        refused.remove(clientTempId)
        removePending(clientTempId)
    }

    /** An incoming message is stored; one that echoes a pending send (same client_temp_id) settles it. */
    suspend fun onMessageReceived(message: Message) {
        val clientTempId = message.client_temp_id
        // Only a send still pending settles; an echo that arrives after that is just saved again.
        if (clientTempId != null && _pending.value.any { it.client_temp_id == clientTempId }) {
            settle(clientTempId, message)
        } else {
            chatRepository.saveMessages(listOf(message))
        }
    }

    fun editMessage(messageId: Int, content: String) {
        val text = content.trim()
        // Ids of 0 or below are never sent to the server.
        if (messageId <= 0 || text.isEmpty()) return
        controller.editMessage(messageId, text)
    }

    /**
     * Deletes a message. A pending one (negative id) never reached the server, so it is just
     * taken out of the outbox. A stored one is removed from the cache at once; the server confirms
     * with message_deleted.
     */
    fun deleteMessage(messageId: Int, forEveryone: Boolean) {
        if (messageId < 0) {
            // A pending message without a client temp id cannot be found, and nothing happens.
            val clientTempId = _pending.value.firstOrNull { it.id == messageId }?.client_temp_id ?: return
            removePending(clientTempId)
            scope.launch { outbox.delete(clientTempId) }
            return
        }
        controller.deleteMessage(messageId, forEveryone)
        scope.launch { chatRepository.deleteMessage(messageId) }
    }

    fun toggleReaction(messageId: Int, emoji: String) {
        if (messageId <= 0 || emoji.isEmpty()) return
        controller.toggleReaction(messageId, emoji)
    }

    fun pinMessage(chatId: Int, messageId: Int) {
        if (messageId <= 0) return
        controller.pinMessage(chatId, messageId)
    }

    fun unpinMessage(chatId: Int) = controller.unpinMessage(chatId)

    // ---------------------------------------------------------------- pending list

    /** Shows (or replaces, by client_temp_id) a pending message, e.g. a media upload. */
    fun putPending(message: Message) {
        // A replaced message moves to the end of the list; observeMessages sorts by created_at
        // anyway.
        _pending.update { list -> list.filter { it.client_temp_id != message.client_temp_id } + message }
    }

    fun updatePending(clientTempId: String, change: (Message) -> Message) {
        _pending.update { list -> list.map { if (it.client_temp_id == clientTempId) change(it) else it } }
    }

    fun removePending(clientTempId: String) {
        _pending.update { list -> list.filter { it.client_temp_id != clientTempId } }
        // A later tempIdFor with the same client temp id hands out a new negative id.
        tempIds.remove(clientTempId)
    }

    /** Failed media uploads are offered for retry for PENDING_UPLOAD_TTL_MS, then dropped. */
    fun pruneFailedUploads(now: Long = System.currentTimeMillis()) {
        // Queued texts and uploads without an error stay; a failed upload goes once
        // PENDING_UPLOAD_TTL_MS has passed since its created_at.
        _pending.update { list ->
            list.filter { m ->
                m.isQueuedText() || !m.local_upload_error ||
                    now - Instant.parse(m.created_at).toEpochMilli() < MessagesControllerKt.PENDING_UPLOAD_TTL_MS
            }
        }
    }

    /** A new client temp id; its pending message gets a fresh negative id from LocalTempIds. */
    fun newClientTempId(): String {
        val tempId = LocalTempIds.INSTANCE.next()
        // If next() returns -7 at 1000 ms, this gives "local_1000_7".
        val clientTempId = "local_${System.currentTimeMillis()}_${-tempId}"
        tempIds[clientTempId] = tempId
        return clientTempId
    }

    /** The negative id shown for a client temp id, stable while the message is pending. */
    fun tempIdFor(clientTempId: String): Int = tempIds.getOrPut(clientTempId) { LocalTempIds.INSTANCE.next() }

    private fun linkUp(): Boolean = controller.connectionState.value.let {
        // UPDATING counts as up, so sends go out while the sync after a reconnect is still
        // running.
        it == ConnectionState.CONNECTED || it == ConnectionState.UPDATING
    }

    /**
     * Media placeholders carry a media_url or preview paths; a queued text has neither.
     */
    private fun Message.isQueuedText(): Boolean = is_pending_upload && media_url == null && local_media_preview_urls == null

    private fun OutboxEntity.toPendingMessage(): Message = Message(
        id = tempIdFor(client_temp_id),
        chat_id = chat_id,
        sender_id = sender_id,
        content = content,
        media_url = null,
        is_read = false,
        is_edited = false,
        view_count = 0,
        created_at = Instant.ofEpochMilli(created_at_ms).toString(),
        sender_name = null,
        sender_display_name = null,
        sender_avatar = null,
        reply_to_message_id = reply_to_message_id,
        client_temp_id = client_temp_id,
        is_pending_upload = true,
    )

    companion object {
        // Only how long deliver waits; an ack that comes later still settles the row.
        const val ACK_TIMEOUT_MS = 10_000L
    }
}
