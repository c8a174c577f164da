/*
 * Keeps one socket.io connection per access token and turns everything it receives into (name,
 * payload) calls to the registered listeners. Connection changes arrive as the synthetic names
 * "socket_connected" and "socket_disconnected". connect, disconnect and reconnect are synchronized
 * and replace the socket whole. When the server refuses a token as unauthorized, the auth-failure
 * handler is run on a background executor to get a new token and reconnect. The same executor runs
 * the 5-second liveness timeout. Outgoing calls pack named pairs into one JSONObject through emit
 * and are dropped when no socket exists.
 */
package com.dranevio.messenger.network

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The socket.io link to the server. Every incoming event, and the connection's own changes as
 * "socket_connected" / "socket_disconnected", goes to each listener as (name, payload), where the
 * payload is the first argument (a JSONObject, JSONArray or plain value).
 */
class SocketManager {
    /**
     * Copy-on-write lets listeners be added or removed while dispatch is iterating on a socket
     * thread.
     */
    private val listeners = CopyOnWriteArrayList<(String, Any?) -> Unit>()
    private var authFailureHandler: (() -> String?)? = null
    /**
     * One background thread serves token renewal and the liveness timeouts, so neither runs on the
     * socket's event thread.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor()

    @Volatile
    private var socket: Socket? = null
    @Volatile
    private var token: String? = null

    fun setAuthFailureHandler(handler: (() -> String?)?) {
        authFailureHandler = handler
    }

    /** Adds a listener; the returned function removes it again. */
    fun addListener(listener: (String, Any?) -> Unit): () -> Unit {
        listeners += listener
        // Removes by reference. If the same lambda was added twice, one call drops one copy.
        return { listeners.remove(listener) }
    }

    private fun dispatch(name: String, data: Any?) = listeners.forEach { it(name, data) }

    @Synchronized
    fun connect(token: String) {
        // Calling again with the same token while a socket exists does nothing.
        if (socket != null && this.token == token) return
        // off() detaches the old handlers first, so its disconnect does not dispatch a stale
        // "socket_disconnected".
        socket?.let { it.off(); it.disconnect() }
        this.token = token
        val options = IO.Options.builder()
            .setAuth(mapOf("token" to token))
            .setReconnection(true)
            .setReconnectionDelay(1_000)
            .build()
        val s = IO.socket(RetrofitClient.socketUrl, options)
        s.on(Socket.EVENT_CONNECT) { dispatch("socket_connected", null) }
        s.on(Socket.EVENT_DISCONNECT) { dispatch("socket_disconnected", it.firstOrNull()) }
        s.on(Socket.EVENT_CONNECT_ERROR) { args ->
            val message = (args.firstOrNull() as? JSONObject)?.optString("message") ?: args.firstOrNull()?.toString()
            dispatch("socket_disconnected", message)
            // A refused token is renewed once and the link is built again with the new one.
            if (message?.contains("unauthorized", ignoreCase = true) == true) {
                val handler = authFailureHandler ?: return@on
                // The handler runs off the socket thread. A null result, or the token just
                // refused, ends the attempt, so the same token is not retried in a loop.
                timer.execute { handler()?.takeIf { it != this.token }?.let { reconnect(it) } }
            }
        }
        s.onAnyIncoming { args ->
            val name = args.firstOrNull() as? String ?: return@onAnyIncoming
            // The first argument is the event name and the second is the payload. Any further
            // arguments are dropped.
            dispatch(name, args.getOrNull(1))
        }
        socket = s
        s.connect()
    }

    @Synchronized
    fun disconnect() {
        socket?.let { it.off(); it.offAnyIncoming(); it.disconnect() }
        socket = null
        token = null
        // Listeners get a disconnect event even when no socket existed.
        dispatch("socket_disconnected", null)
    }

    /** Connects when there is no link or it runs on another token; a live link is left alone. */
    fun ensureConnected(token: String) {
        val s = socket
        // A socket for the same token that has dropped is reconnected in place, keeping its
        // handlers.
        if (s == null || this.token != token) connect(token) else if (!s.connected()) s.connect()
    }

    @Synchronized
    fun reconnect(token: String) {
        // Setting socket to null first bypasses connect's same-token early return, so a fresh
        // socket is always built.
        socket?.let { it.off(); it.offAnyIncoming(); it.disconnect() }
        socket = null
        connect(token)
    }

    /** Pings the server; when no answer comes within 5 s, onDead runs. */
    fun checkAlive(onDead: () -> Unit) {
        val s = socket
        // With no socket or a dropped one, onDead runs at once on the caller's thread.
        if (s == null || !s.connected()) {
            onDead()
            return
        }
        val answered = AtomicBoolean(false)
        s.emit("ping_alive", arrayOf(), SocketAckHandler(0, answered))
        // After 5 s the flag is checked once. If it is still false, onDead runs on the timer
        // thread.
        timer.schedule({ if (!answered.get()) onDead() }, 5, TimeUnit.SECONDS)
    }

    private fun emit(event: String, vararg pairs: Pair<String, Any?>, ack: Ack? = null) {
        val payload = JSONObject()
        // Null becomes JSONObject.NULL, so the key is sent as JSON null instead of being left out
        // of the payload.
        for ((key, value) in pairs) payload.put(key, value ?: JSONObject.NULL)
        // Without a socket the event is discarded, not queued.
        val s = socket ?: return
        // An acknowledgement requires the array form of emit.
        if (ack != null) s.emit(event, arrayOf<Any>(payload), ack) else s.emit(event, payload)
    }

    /**
     * The ack callback, when given, gets the server's reply. Null optional fields go out as JSON
     * null.
     */
    fun sendMessage(
        chatId: Int,
        content: String,
        mediaUrl: String?,
        parseMode: Int?,
        messageType: Int?,
        replyToId: String?,
        ack: ((Any?) -> Unit)?
    ) = emit("send_message", "chatId" to chatId, "content" to content, "mediaUrl" to mediaUrl,
        "parseMode" to parseMode, "messageType" to messageType, "replyToId" to replyToId,
        ack = ack?.let { SocketAckHandler(1, it) })

    fun editMessage(id: Int, content: String) = emit("edit_message", "messageId" to id, "content" to content)

    fun toggleReaction(id: Int, emoji: String) = emit("toggle_reaction", "messageId" to id, "emoji" to emoji)

    fun deleteMessage(id: Int, global: Boolean) = emit("delete_message", "messageId" to id, "forEveryone" to global)

    fun sendTyping(chatId: Int) = emit("typing", "chatId" to chatId)

    fun stopTyping(chatId: Int) = emit("stop_typing", "chatId" to chatId)

    fun markRead(chatId: Int) = emit("mark_read", "chatId" to chatId)

    fun pinMessage(chatId: Int, messageId: Int) = emit("pin_message", "chatId" to chatId, "messageId" to messageId)

    fun unpinMessage(chatId: Int) = emit("unpin_message", "chatId" to chatId)

    fun requestPinned(chatId: Int) = emit("get_pinned_message", "chatId" to chatId)

    fun joinComments(chatId: Int?, postId: Int?) = emit("join_comments", "chatId" to chatId, "postId" to postId)

    fun leaveComments(chatId: Int?, postId: Int?) = emit("leave_comments", "chatId" to chatId, "postId" to postId)

    fun sendChatActivity(chatId: Int, activity: String?) = emit("chat_activity", "chatId" to chatId, "activity" to activity)

    /**
     * Floats are widened to Double before they go into the payload.
     */
    fun emitMediaUploadStarted(chatId: Int, clientTempId: String, thumbnail: String?, aspect: Float,
                               mediaType: String, caption: String?, itemCount: Int) =
        emit("media_upload_started", "chatId" to chatId, "clientTempId" to clientTempId, "thumbnail" to thumbnail,
            "aspect" to aspect.toDouble(), "mediaType" to mediaType, "caption" to caption, "itemCount" to itemCount)

    fun emitMediaUploadProgress(chatId: Int, clientTempId: String, progress: Float) =
        emit("media_upload_progress", "chatId" to chatId, "clientTempId" to clientTempId, "progress" to progress.toDouble())

    fun emitMediaUploadCancelled(chatId: Int, clientTempId: String) =
        emit("media_upload_cancelled", "chatId" to chatId, "clientTempId" to clientTempId)

    companion object {
        /** An acknowledgement arrived: the flag tells the waiting check that the link is alive. */
        @JvmStatic
        fun onAckWithFlag(flag: AtomicBoolean, args: Array<Any?>) {
            // The acknowledgement's arguments are ignored. Only the fact that it arrived counts.
            flag.set(true)
        }

        /** Hands the first acknowledgement argument (the server's reply) to the caller. */
        @JvmStatic
        fun onAckWithCallback(callback: (Any?) -> Unit, args: Array<Any?>) {
            // An acknowledgement with no arguments passes null.
            callback(args.firstOrNull())
        }
    }
}
