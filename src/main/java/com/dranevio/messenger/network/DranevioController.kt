/*
 * Turns named socket callbacks into typed DranevioEvent values, tracks which user IDs are online,
 * and derives a connection state for the UI from socket and network signals. start() registers one
 * listener on SocketManager and then connects. Each callback first updates socketUp and
 * connectionState for the two lifecycle names. It then launches a coroutine that parses the
 * payload, updates the presence set for status and snapshot events, and emits the event on the
 * shared flow. Network callbacks and onSyncCompleted move the state among WAITING_FOR_NETWORK,
 * CONNECTING, UPDATING and CONNECTED, while send, edit and similar actions are forwarded to
 * SocketManager as they are.
 */
package com.dranevio.messenger.network

import android.content.Context
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.navigation.AppLogger
import app.navigation.ServiceHolder

/**
 * Holds at most one listener registration, kept in unsubscribe. start() returns early while
 * isConnected is true, so calling it twice does not register a second listener or connect twice.
 */
class DranevioController(
    private val appContext: Context,
    private val tokenManager: TokenManager,
    private val socketManager: SocketManager,
) {

    /**
     * The SupervisorJob keeps one failed child coroutine, such as one parse-and-emit job, from
     * cancelling the scope or its siblings. stop() does not cancel this scope, so pending jobs
     * still run after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + ServiceHolder.socketExecutor)

    // =================================================================
    // ARQUITECTURA
    // =================================================================
    // Los eventos del socket se normalizan y fluyen por un SharedFlow (`events`).
    // La presencia online se deriva de los eventos UserStatus + OnlineUsersList
    // (`onlineUsers`). Cada acción (enviar, editar, borrar, reaccionar, fijar…)
    // se delega al SocketManager.
    // =================================================================

    private val _events = MutableSharedFlow<DranevioEvent>(extraBufferCapacity = 64)
    /**
     * Has no replay, so a collector only sees events emitted while it is subscribed. Past 64
     * buffered items, emit() suspends the launching coroutine while collectors are slow, and
     * tryEmit() returns false and drops the event.
     */
    val events: SharedFlow<DranevioEvent> = _events.asSharedFlow()

    // =================================================================
    // FIABILIDAD DE CONEXIÓN
    // =================================================================
    // El estado expuesto a la UI discrimina entre red perdida y servidor unreachable.
    private val _connectionState =
        MutableStateFlow(ConnectionState.CONNECTING)
    /**
     * Being a StateFlow, it holds only the latest value, and setting a value equal to the current
     * one notifies no collector.
     */
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    // networkUp comienza en true: el estado inicial es CONNECTING, no WAITING_FOR_NETWORK.
    @Volatile
    private var networkUp: Boolean = true

    /**
     * Written on the socket listener's thread and read inside the 8-second timer coroutine, which
     * is why it is volatile.
     */
    @Volatile
    private var socketUp: Boolean = false

    /**
     * Shared by start() and onNetworkAvailable() to throttle reconnects. Because start() stamps
     * it, a network-available callback within 600 ms after start() skips its forceReconnect().
     */
    private var lastReconnectAt: Long = 0L

    // Pasa de UPDATING a CONNECTED tras 8 s si onSyncCompleted() no lo hizo antes.
    private var updatingJob: Job? = null

    /**
     * Cancelling the previous timer means each new connection restarts the full 8-second window
     * instead of finishing early on an old one.
     */
    private fun onSocketConnected() {
        socketUp = true
        _connectionState.value = ConnectionState.UPDATING
        updatingJob?.cancel()
        // Example: the socket connects at t=0 and no sync completes, so at t=8 s the state is
        // still UPDATING and becomes CONNECTED. If the socket drops at t=3 s, the state turns
        // CONNECTING and the check below fails, so the timer changes nothing.
        updatingJob = scope.launch {
            delay(8_000)
            if (socketUp && networkUp && _connectionState.value == ConnectionState.UPDATING) {
                _connectionState.value = ConnectionState.CONNECTED
            }
        }
    }

    /**
     * The pending updatingJob is not cancelled here. Instead its socketUp check keeps a later
     * timeout from promoting the state to CONNECTED.
     */
    private fun onSocketDisconnected() {
        socketUp = false
        _connectionState.value = if (networkUp) ConnectionState.CONNECTING else ConnectionState.WAITING_FOR_NETWORK
    }

    // La presencia se deriva de los eventos live + el snapshot de online_users_list.
    // Protegida por su propio lock.
    private val _onlineUsers = mutableSetOf<Int>()

    /**
     * The removal function returned by addListener; it is null before start() and after stop().
     */
    private var unsubscribe: (() -> Unit)? = null
    /**
     * True once start() has registered the listener and called connect(). It does not mean the
     * socket is open; socketUp tracks that.
     */
    private var isConnected = false

    /**
     * One Gson instance is reused for every Message and PostComment payload.
     */
    private val gson = Gson()

    // =================================================================
    // CICLO DE VIDA
    // =================================================================

    fun start() {
        // Without a token, start() changes nothing, including the connection state.
        val token = tokenManager.getToken() ?: return
        if (isConnected) return
        lastReconnectAt = System.currentTimeMillis()
        // Only CONNECTED is demoted here. UPDATING and WAITING_FOR_NETWORK are left for the socket
        // and network callbacks to resolve.
        if (_connectionState.value == ConnectionState.CONNECTED) {
            _connectionState.value = ConnectionState.CONNECTING
        }
        // Ante un fallo de autenticación, el socket pide un token renovado.
        socketManager.setAuthFailureHandler {
            // Runs when SocketManager reports an authentication failure and blocks that caller
            // while it requests a refresh from the token stored at that moment.
            TokenRefresher.refreshBlocking(tokenManager.getToken())
        }
        // The listener receives every raw event name with its payload, not only the names
        // parseEvent knows.
        unsubscribe = socketManager.addListener { name, data ->
            // ── Eventos del ciclo de vida de la conexión ──
            if (name == "socket_connected") {
                onSocketConnected()
            } else if (name == "socket_disconnected") {
                onSocketDisconnected()
            }
            scope.launch {
                val event = parseEvent(name, data) ?: return@launch
                // The presence set is updated before emit(), so a collector that reads onlineUsers
                // on receiving the event sees the change.
                when (event) {
                    is DranevioEvent.UserStatus ->
                        synchronized(_onlineUsers) {
                            // Any status other than exactly "online" removes the user, including
                            // the empty string parseEvent yields when "status" is absent.
                            if (event.status == "online") _onlineUsers.add(event.userId)
                            else _onlineUsers.remove(event.userId)
                        }
                    is DranevioEvent.OnlineUsersList ->
                        synchronized(_onlineUsers) {
                            // A snapshot replaces the whole set, dropping users that earlier
                            // status events had added.
                            _onlineUsers.clear(); _onlineUsers.addAll(event.userIds)
                        }
                    else -> {}
                }
                _events.emit(event)
            }
        }
        // The listener is registered before connect() so that the first connection callbacks reach
        // it.
        socketManager.connect(token)
        isConnected = true
    }

    /**
     * The listener is removed before disconnect(), so any socket_disconnected caused here does not
     * reach onSocketDisconnected. stop() itself resets neither socketUp nor connectionState, nor
     * does it cancel updatingJob.
     */
    fun stop() {
        unsubscribe?.invoke()
        unsubscribe = null
        socketManager.setAuthFailureHandler(null)
        socketManager.disconnect()
        isConnected = false
        // After stop(), onlineUsers is empty until a new snapshot or new status events arrive
        // after the next start().
        synchronized(_onlineUsers) { _onlineUsers.clear() }
    }

    /** Asegura que el socket esté conectado con el token actual. */
    fun ensureConnected() {
        val token = tokenManager.getToken() ?: return
        if (!isConnected) {
            start()
        } else {
            // When already started, SocketManager gets the current token and decides whether
            // anything must be done.
            socketManager.ensureConnected(token)
        }
    }

    /** Fuerza una reconexión aunque el controlador crea que estamos conectados. */
    fun forceReconnect() {
        // Unlike ensureConnected(), an already started controller always asks SocketManager to
        // reconnect, whatever the socket's current state.
        val token = tokenManager.getToken() ?: return
        if (!isConnected) start()
        else socketManager.reconnect(token)
    }

    /** Verifica que el socket siga vivo; si no lo está, reconecta con el token actual. */
    fun verifyConnection() {
        if (tokenManager.getToken() == null) return
        if (!isConnected) {
            start()
            return
        }
        // The token is read again inside the launched coroutine, so a token refreshed in the
        // meantime is used. If the token is gone by then, no reconnect happens.
        socketManager.checkAlive {
            scope.launch {
                tokenManager.getToken()?.let { socketManager.reconnect(it) }
            }
        }
    }

    // =================================================================
    // CICLO DE VIDA DE LA RED / RECONEXIÓN
    // =================================================================
    // Transiciones entre WAITING_FOR_NETWORK y CONNECTING según el estado de la red.
    fun onNetworkAvailable() {
        // With the socket already up, UPDATING or CONNECTED is kept, and only the flag changes.
        networkUp = true
        if (!socketUp) {
            _connectionState.value = ConnectionState.CONNECTING
        }
        val now = System.currentTimeMillis()
        // Example: calls at t=1000 and t=1400 ms leave lastReconnectAt at 1000, so the second
        // returns here. A call at t=1700 reconnects, since 700 ≥ 600. The flag and state above are
        // updated even for a skipped call.
        if (now - lastReconnectAt < 600L) return   // dedupe a bursty wifi transitions
        lastReconnectAt = now
        forceReconnect()
    }

    /** Llamado al perderse una red. Con `hasAnyNetwork = true` queda otra red
     *  disponible y se trata como [onNetworkAvailable]. */
    fun onNetworkLost(hasAnyNetwork: Boolean) {
        // With hasAnyNetwork true, this goes through onNetworkAvailable() and may reconnect,
        // subject to the same 600 ms window.
        networkUp = hasAnyNetwork
        if (!hasAnyNetwork) {
            // socketUp is left unchanged, so the state stays WAITING_FOR_NETWORK until a network
            // or socket callback changes it.
            _connectionState.value = ConnectionState.WAITING_FOR_NETWORK
        } else {
            onNetworkAvailable()
        }
    }

    /**
     * Makes the same state changes as the network callbacks but never reconnects and does not
     * touch lastReconnectAt.
     */
    fun setNetworkUp(networkUp: Boolean) {
        this.networkUp = networkUp
        if (!networkUp) {
            _connectionState.value = ConnectionState.WAITING_FOR_NETWORK
        } else if (!socketUp) {
            _connectionState.value = ConnectionState.CONNECTING
        }
    }

    /** Al completarse la sincronización pasa de UPDATING a CONNECTED si el socket
     *  y la red están arriba. */
    fun onSyncCompleted() {
        // The timer is cancelled even when the socket or network is down. In that case the state
        // stays, for example, CONNECTING, and the next socket_connected starts a new timer.
        updatingJob?.cancel()
        if (socketUp && networkUp) {
            _connectionState.value = ConnectionState.CONNECTED
        }
    }

    /**
     * This one and the two upload methods below only forward their arguments to SocketManager.
     */
    fun emitMediaUploadProgress(chatId: Int, clientTempId: String, progress: Float) = socketManager.emitMediaUploadProgress(chatId, clientTempId, progress)

    fun emitMediaUploadCancelled(chatId: Int, clientTempId: String) = socketManager.emitMediaUploadCancelled(chatId, clientTempId)

    fun emitMediaUploadStarted(
        chatId: Int,
        clientTempId: String,
        thumbnail: String?,
        aspect: Float,
        mediaType: String,
        caption: String?,
        itemCount: Int
    ) = socketManager.emitMediaUploadStarted(chatId, clientTempId, thumbnail, aspect, mediaType, caption, itemCount)

    /**
     * Returns null for unknown names, including socket_disconnected, for a payload of the wrong
     * JSON type, and for any exception. A missing required key makes getInt throw and is logged
     * below. A null result means the listener emits nothing and leaves presence untouched.
     */
    private fun parseEvent(name: String, data: Any?): DranevioEvent? {
        return try {
            when (name) {
                "new_message" -> {
                    // The whole object is mapped by Gson onto Message, and the log line records
                    // the fields used to match an upload with its message.
                    val obj = data as? JSONObject ?: return null
                    val msg = gson.fromJson(obj.toString(), Message::class.java)
                    AppLogger.debug("DranevioUpload", "socket new_message id=${msg.id} ctid=${msg.client_temp_id} media=${msg.media_url != null} chat=${msg.chat_id}")
                    DranevioEvent.NewMessage(msg)
                }

                "chat_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    // "id" wins when present, otherwise "chatId" is required. "chatId" is only
                    // read when "id" is missing.
                    val chatId = obj.intOr("id", "chatId")
                    DranevioEvent.ChatUpdated(chatId)
                }

                "chat_deleted" -> {
                    val obj = data as? JSONObject ?: return null
                    // The order is the reverse of chat_updated: "chatId" wins when present,
                    // otherwise "id" is required.
                    val chatId = obj.intOr("chatId", "id")
                    // optString gives "" for a missing "reason", and blankToNull turns that into
                    // null.
                    DranevioEvent.ChatDeleted(chatId, obj.optString("reason").blankToNull())
                }

                "chat_pinned_message" -> {
                    val obj = data as? JSONObject ?: return null
                    val chatId = obj.getInt("chatId")
                    // msg is null when "message" is missing or not a JSON object. The event is
                    // still emitted with that null.
                    val msg = obj.optJSONObject("message")?.let { gson.fromJson(it.toString(), Message::class.java) }
                    DranevioEvent.ChatPinnedMessage(chatId, msg)
                }

                "chat_activity" -> {
                    val obj = data as? JSONObject ?: return null
                    // A missing or blank "activity" becomes null, while "chatId" and "userId" are
                    // required.
                    DranevioEvent.ChatActivity(obj.getInt("chatId"), obj.getInt("userId"), obj.optString("activity").blankToNull())
                }

                "stop_typing" -> {
                    val obj = data as? JSONObject ?: return null
                    DranevioEvent.StopTyping(obj.getInt("chatId"), obj.getInt("userId"))
                }

                "typing" -> {
                    val obj = data as? JSONObject ?: return null
                    DranevioEvent.Typing(obj.getInt("chatId"), obj.getInt("userId"))
                }

                "message_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    val msg = gson.fromJson(obj.toString(), Message::class.java)
                    DranevioEvent.MessageUpdated(msg)
                }

                "reaction_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    val messageId = obj.getInt("messageId")
                    val chatId    = obj.getInt("chatId")
                    // A missing "reactions" array still yields an event, carrying an empty list
                    // rather than being dropped.
                    val array = obj.optJSONArray("reactions") ?: return DranevioEvent.ReactionUpdated(messageId, chatId, emptyList())
                    // Entries that are not objects or have an empty emoji are skipped, so the list
                    // can be shorter than the array.
                    val reactions = (0 until array.length()).mapNotNull { i ->
                        parseReaction(array[i], includeUsers = true)
                    }
                    DranevioEvent.ReactionUpdated(messageId, chatId, reactions)
                }

                "message_deleted" -> {
                    val obj = data as? JSONObject ?: return null
                    DranevioEvent.MessageDeleted(obj.getInt("messageId"))
                }

                "messages_read" -> {
                    val obj = data as? JSONObject ?: return null
                    // Reads "chatId" first, falling back to "id", like chat_deleted. A missing
                    // "readerId" becomes -1.
                    val chatId = obj.intOr("chatId", "id")
                    val readerId = obj.optInt("readerId", -1)
                    DranevioEvent.MessagesRead(chatId, readerId)
                }

                "media_upload_progress" -> {
                    val obj = data as? JSONObject ?: return null
                    // A missing or blank clientTempId drops the event quietly, returning null
                    // without logging.
                    val clientTempId = obj.optString("clientTempId").blankToNull() ?: return null
                    val chatId = obj.getInt("chatId")
                    val senderId = obj.getInt("senderId")
                    // Example: a progress of 1.3 becomes 1.0, -0.2 becomes 0.0, and a missing
                    // value becomes 0.0.
                    val progress = obj.optDouble("progress", 0.0).toFloat().coerceIn(0f, 1f)
                    DranevioEvent.MediaUploadProgress(chatId, clientTempId, senderId, progress)
                }

                "media_upload_started" -> {
                    val obj = data as? JSONObject ?: return null
                    // Defaults used for missing values: aspect 1.0, mediaType "image", and
                    // createdAt "". An itemCount of 0 or less becomes 1. chatId and senderId are
                    // required.
                    val clientTempId = obj.optString("clientTempId").blankToNull() ?: return null
                    DranevioEvent.MediaUploadStarted(
                        chatId = obj.getInt("chatId"),
                        clientTempId = clientTempId,
                        senderId = obj.getInt("senderId"),
                        senderUsername = obj.optString("senderUsername").nullishToNull(),
                        senderDisplayName = obj.optString("senderDisplayName").nullishToNull(),
                        senderAvatar = obj.optString("senderAvatar").nullishToNull(),
                        thumbnail = obj.optString("thumbnail").nullishToNull(),
                        aspect = obj.optDouble("aspect", 1.0).toFloat(),
                        mediaType = obj.optString("mediaType").blankToNull() ?: "image",
                        caption = obj.optString("caption").nullishToNull(),
                        itemCount = obj.optInt("itemCount", 1).coerceAtLeast(1),
                        createdAt = obj.optString("createdAt").blankToNull() ?: ""
                    )
                }

                "media_upload_cancelled" -> {
                    val obj = data as? JSONObject ?: return null
                    val clientTempId = obj.optString("clientTempId").blankToNull() ?: return null
                    DranevioEvent.MediaUploadCancelled(obj.getInt("chatId"), clientTempId, obj.getInt("senderId"))
                }

                "friend_request",
                "friend_request_accepted",
                "friend_removed" -> {
                    // These three names share one event, which is emitted even with no object
                    // payload. In that case, or when "userId" is missing, userId is -1.
                    val obj = data as? JSONObject
                    DranevioEvent.FriendsChanged(obj?.optInt("userId", -1) ?: -1)
                }

                "comment_reaction_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    // A commentId that is missing or not positive drops the event. postId and
                    // messageId at 0 or below become null instead.
                    val commentId = obj.optInt("commentId", -1).takeIf { it > 0 } ?: return null
                    val array = obj.optJSONArray("reactions")
                    // Comment reactions are read without the users list.
                    val reactions = if (array != null) (0 until array.length()).mapNotNull { i ->
                        parseReaction(array[i], includeUsers = false)
                    } else emptyList()
                    val postId = obj.optInt("postId", -1).takeIf { it > 0 }
                    val messageId = obj.optInt("messageId", -1).takeIf { it > 0 }
                    DranevioEvent.CommentReactionUpdated(commentId, postId, messageId, reactions)
                }

                "user_status" -> {
                    val obj = data as? JSONObject ?: return null
                    val userId = obj.getInt("userId")
                    // A missing status becomes "", which the presence update treats as offline.
                    val status = obj.optString("status")
                    // Un lastSeen ausente, JSON null o en blanco se pasa como null.
                    val lastSeen = obj.optString("lastSeen").takeIf {
                        obj.has("lastSeen") && JSONObject.NULL != obj.opt("lastSeen") && it.isNotBlank()
                    }
                    DranevioEvent.UserStatus(userId, status, lastSeen)
                }

                "online_users_list" -> {
                    val array = data as? JSONArray ?: return null
                    // A non-integer entry makes getInt throw, so the whole snapshot is dropped and
                    // the current presence set is kept.
                    DranevioEvent.OnlineUsersList((0 until array.length()).map { array.getInt(it) })
                }

                "user_profile_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    // "id" is preferred over "userId", the same order as chat_updated.
                    val userId = obj.intOr("id", "userId")
                    // Un campo ausente o JSON null se pasa como null.
                    fun JSONObject.optStringOrNull(key: String): String? {
                        val value = optString(key)
                        return if (!has(key) || JSONObject.NULL == opt(key)) null else value
                    }
                    val username = obj.optStringOrNull("username")
                    val displayName = obj.optStringOrNull("display_name")
                    val avatarUrl = obj.optStringOrNull("avatar_url")
                    DranevioEvent.UserProfileUpdated(userId, username, displayName, avatarUrl)
                }

                "new_chat_created" -> {
                    val obj = data as? JSONObject ?: return null
                    // "id" is preferred over "chatId".
                    DranevioEvent.NewChatCreated(obj.intOr("id", "chatId"))
                }

                "channel_comments_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    val chatId = obj.getInt("chatId")
                    val messageId = obj.optInt("messageId", -1).takeIf { it > 0 }
                    // An absent count becomes null. A count that is present but not an int makes
                    // getInt throw, which drops the whole event.
                    val count = if (obj.has("comment_count")) obj.getInt("comment_count") else null
                    // Un valor que no se puede leer como booleano se toma como false.
                    val commentsEnabled = if (obj.has("comments_enabled")) {
                        try {
                            obj.getBoolean("comments_enabled")
                        } catch (e: Exception) {
                            false
                        }
                    } else null
                    // Follows the same rule as comments_enabled: absent gives null, and unreadable
                    // gives false.
                    val channelCommentsEnabled = if (obj.has("channel_comments_enabled")) {
                        try {
                            obj.getBoolean("channel_comments_enabled")
                        } catch (e: Exception) {
                            false
                        }
                    } else null
                    DranevioEvent.ChannelCommentsUpdated(chatId, messageId, count, commentsEnabled, channelCommentsEnabled)
                }

                "comment_added" -> {
                    val obj = data as? JSONObject ?: return null
                    // A Gson failure is caught here, so the event is dropped without reaching the
                    // outer catch's log.
                    val comment = try {
                        gson.fromJson(obj.toString(), PostComment::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    comment?.let { DranevioEvent.CommentAdded(it) }
                }

                "comment_updated" -> {
                    val obj = data as? JSONObject ?: return null
                    val comment = try {
                        gson.fromJson(obj.toString(), PostComment::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    comment?.let { DranevioEvent.CommentUpdated(it) }
                }

                "comment_deleted" -> {
                    val obj = data as? JSONObject ?: return null
                    val commentId = obj.optInt("commentId", -1).takeIf { it > 0 } ?: return null
                    val postId = obj.optInt("postId", -1).takeIf { it > 0 }
                    val messageId = obj.optInt("messageId", -1).takeIf { it > 0 }
                    DranevioEvent.CommentDeleted(commentId, postId, messageId)
                }

                "socket_connected" -> DranevioEvent.ConnectionEstablished

                else -> null
            }
        } catch (e: Exception) {
            // Only the event name is logged, not the payload.
            AppLogger.error("DranevioSocket", "Error parsing socket event: $name", e)
            null
        }
    }

    // =================================================================
    // SOCKET ACTIONS
    // =================================================================

    fun sendMessage(
        chatId: Int,
        content: String,
        mediaUrl: String? = null,
        parseMode: Int? = null,
        messageType: Int? = null,
        replyToId: String? = null,
        ack: ((Any?) -> Unit)? = null
    ) = socketManager.sendMessage(chatId, content, mediaUrl, parseMode, messageType, replyToId, ack)

    /** Mapea el JSON de una reacción a [MessageReaction]. Con includeUsers también
     *  se lee la lista `users`. */
    private fun parseReaction(el: Any?, includeUsers: Boolean): MessageReaction? {
        // Returns null, so the caller skips the entry, when the element is not an object or its
        // emoji is empty. A missing count becomes 0.
        val r = el as? JSONObject ?: return null
        val emoji = r.optString("emoji")
        if (emoji.isEmpty()) return null
        val count = r.optInt("count", 0)
        // Int entries are kept, and other numbers are truncated, so 5.0 becomes 5. Other values
        // are skipped. A missing array leaves userIds null, not an empty list.
        val userIds = r.optJSONArray("user_ids")?.let { arr ->
            (0 until arr.length()).mapNotNull { i -> arr[i] as? Int ?: (arr[i] as? Number)?.toInt() }
        }
        if (!includeUsers) {
            // mine is always false here and is never derived from the payload.
            return MessageReaction(emoji = emoji, count = count, mine = false, userIds = userIds)
        }
        // Non-object entries are skipped. A user without "id" makes getInt throw out of this
        // function into parseEvent's catch, which drops the whole reaction_updated event.
        val users = r.optJSONArray("users")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val u = arr[i] as? JSONObject ?: return@mapNotNull null
                ReactionUser(
                    id = u.getInt("id"),
                    avatar_url = u.optString("avatar_url").nullishToNull(),
                    display_name = u.optString("display_name").nullishToNull()
                )
            }
        }
        // mine is false here too, so this parser never marks a reaction as the current user's.
        return MessageReaction(emoji = emoji, count = count, mine = false, userIds = userIds, users = users)
    }

    /**
     * Also treats the literal text "null" as absent, since org.json's optString renders a JSON
     * null value as that text.
     */
    private fun String.nullishToNull(): String? =
        takeIf { it.isNotBlank() && it != "null" }

    /**
     * Unlike nullishToNull, the literal text "null" passes through unchanged.
     */
    private fun String.blankToNull(): String? =
        takeIf { it.isNotBlank() }

    /** The int under [key] when present, otherwise the one under [fallbackKey], which is required. */
    private fun JSONObject.intOr(key: String, fallbackKey: String): Int =
        if (!isNull(key)) getInt(key) else getInt(fallbackKey)

    /**
     * This and the action methods below forward to SocketManager unchanged, except where they log
     * or choose a call.
     */
    fun editMessage(id: Int, content: String) = socketManager.editMessage(id, content)

    fun toggleReaction(id: Int, emoji: String) {
        // Logs the message id and emoji before forwarding.
        AppLogger.info("DranevioSocket", "DranevioController.toggleReaction \u2192 socketManager (msg=$id emoji=$emoji)")
        socketManager.toggleReaction(id, emoji)
    }

    fun deleteMessage(id: Int, global: Boolean) = socketManager.deleteMessage(id, global)

    fun setTyping(chatId: Int, typing: Boolean) {
        // One flag chooses between two socket calls: sendTyping for true, stopTyping for false.
        if (typing) socketManager.sendTyping(chatId) else socketManager.stopTyping(chatId)
    }

    fun markRead(chatId: Int) = socketManager.markRead(chatId)

    fun pinMessage(chatId: Int, messageId: Int) = socketManager.pinMessage(chatId, messageId)

    fun unpinMessage(chatId: Int) = socketManager.unpinMessage(chatId)

    fun requestPinned(chatId: Int) = socketManager.requestPinned(chatId)

    fun joinCommentsRoom(chatId: Int?, postId: Int?) = socketManager.joinComments(chatId, postId)

    fun leaveCommentsRoom(chatId: Int?, postId: Int?) = socketManager.leaveComments(chatId, postId)

    fun setActivity(chatId: Int, activity: String?) = socketManager.sendChatActivity(chatId, activity)

    // =================================================================
    // QUERIES
    // =================================================================

    val onlineUsers: Set<Int> get() = synchronized(_onlineUsers) { _onlineUsers.toSet() }

    /**
     * tryEmit does not suspend, so this can be called from non-coroutine code. When the buffer is
     * full and collectors are slow, it returns false and the event is lost. The -1 userId matches
     * friend events whose payload has no userId.
     */
    fun notifyFriendsChanged() {
        _events.tryEmit(DranevioEvent.FriendsChanged(-1))
    }
}
