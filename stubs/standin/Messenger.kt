/*
 * STAND-IN for the app's own backend (messaging part): chats, messages, reactions, pins, friends,
 * blocks, posts and comments kept in memory, served over the REST routes of StandInServer and a
 * socket.io server (netty-socketio) on its own 127.0.0.1 port. Not the real server; see README.
 */
package standin

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.AuthTokenResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

/** Times always carry milliseconds, as the app's own server format has them, so they sort as text too. */
private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC)

class Messenger(val server: StandInServer) : AutoCloseable {
    class ChatRow(val id: Int, var name: String?, val isGroup: Boolean, val isChannel: Boolean, val ownerId: Int,
                  val members: MutableSet<Int>, var slug: String? = null, var description: String? = null,
                  var avatarUrl: String? = null, var pinnedMessageId: Int? = null, var commentsEnabled: Boolean = true) {
        val pinnedBy = ConcurrentHashMap<Int, Int>()          // user -> pin order
        val mutedBy: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        val hiddenFor: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        val lastRead = ConcurrentHashMap<Int, Int>()          // user -> last read message id
    }

    class MessageRow(val id: Int, val chatId: Int, val senderId: Int, var content: String?, var mediaUrl: String?,
                     val createdAt: String, val replyTo: Int? = null, val messageType: String? = null,
                     val mediaUrls: List<String>? = null, val clientTempId: String? = null, val mediaAspect: Double? = null,
                     val forwardFromUserId: Int? = null) {
        var edited = false
        var commentsEnabled = true
        val reactions = LinkedHashMap<String, MutableSet<Int>>()
        val deletedFor: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    }

    class CommentRow(val id: Int, val postId: Int?, val messageId: Int?, val authorId: Int, var content: String,
                     val mediaUrl: String?, val createdAt: String, val replyTo: Int?) {
        var editedAt: String? = null
        val reactions = LinkedHashMap<String, MutableSet<Int>>()
    }

    class PostRow(val id: Int, val authorId: Int, var content: String?, val mediaUrl: String?, val createdAt: String) {
        var editedAt: String? = null
        var pinned = false
        var commentsEnabled = true
        val likes: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        val viewers: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    }

    val chats = ConcurrentHashMap<Int, ChatRow>()
    val messages = ConcurrentHashMap<Int, MessageRow>()
    val comments = ConcurrentHashMap<Int, CommentRow>()
    val posts = ConcurrentHashMap<Int, PostRow>()
    val friends: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet()      // both directions stored
    val requests: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet()     // from -> to
    val blocks: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet()       // blocker -> blocked
    val reports: MutableList<Triple<Int, Int, String?>> = java.util.concurrent.CopyOnWriteArrayList()
    private val online = ConcurrentHashMap<Int, MutableSet<SocketIOClient>>()
    private val later = java.util.concurrent.Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "standin-later").apply { isDaemon = true } }

    private val socketPort = ServerSocket(0).use { it.localPort }
    val socketUrl = "http://127.0.0.1:$socketPort"
    private val io = SocketIOServer(Configuration().apply { hostname = "127.0.0.1"; port = socketPort })

    init {
        server.extraUserFields = { a, viewer -> relation(a.id, viewer) }
        chatRoutes(); messageRoutes(); friendRoutes(); postRoutes(); commentRoutes()
        socketEvents()
        io.start()
    }

    override fun close() {
        io.stop()
        later.shutdownNow()
    }

    private fun now() = stamp.format(Instant.ofEpochMilli(server.now()))
    private fun ok(body: Any? = mapOf("success" to true)) = server.ok(body)
    private fun err(code: Int, m: String) = server.error(code, m)
    private fun account(id: Int) = server.accounts[id]
    private fun isOnline(id: Int) = online[id]?.isNotEmpty() == true

    // ---------------------------------------------------------------- JSON views

    private fun relation(userId: Int, viewer: Int?): Map<String, Any?> {
        val status = when {
            viewer == null || viewer == userId -> "self"
            (viewer to userId) in friends -> "friends"
            (viewer to userId) in requests -> "outgoing"
            (userId to viewer) in requests -> "incoming"
            else -> "none"
        }
        return mapOf(
            "friend_status" to status, "is_blocked" to (viewer != null && (viewer to userId) in blocks),
            "friends_count" to friends.count { it.first == userId },
            "posts_count" to posts.values.count { it.authorId == userId },
            "common_groups_count" to chats.values.count { it.isGroup && userId in it.members && viewer in it.members },
            "last_seen" to if (isOnline(userId)) null else account(userId)?.last_seen,
        )
    }

    fun shortUser(id: Int): Map<String, Any?> = account(id)!!.let {
        mapOf("id" to it.id, "username" to it.username, "display_name" to it.display_name,
            "avatar_url" to it.avatar_url, "last_seen" to it.last_seen)
    }

    private fun reactionsJson(r: Map<String, Set<Int>>, viewer: Int?) = r.filterValues { it.isNotEmpty() }.map { (emoji, users) ->
        mapOf("emoji" to emoji, "count" to users.size, "mine" to (viewer in users), "user_ids" to users.toList(),
            "users" to users.mapNotNull { account(it) }.map { mapOf("id" to it.id, "avatar_url" to it.avatar_url, "display_name" to it.display_name) })
    }

    fun messageJson(m: MessageRow, viewer: Int?): Map<String, Any?> {
        val chat = chats[m.chatId]
        val sender = account(m.senderId)
        val reply = m.replyTo?.let { messages[it] }
        val readByOthers = chat?.lastRead?.any { (u, id) -> u != m.senderId && id >= m.id } == true
        return linkedMapOf(
            "id" to m.id, "chat_id" to m.chatId, "sender_id" to m.senderId, "content" to m.content,
            "media_url" to m.mediaUrl, "media_urls" to m.mediaUrls, "is_read" to readByOthers, "is_edited" to m.edited,
            "view_count" to (chat?.lastRead?.count { it.value >= m.id } ?: 0), "created_at" to m.createdAt,
            "sender_name" to sender?.username, "sender_display_name" to sender?.display_name, "sender_avatar" to sender?.avatar_url,
            "reply_to_message_id" to m.replyTo, "reply_to_content" to reply?.content, "reply_to_media_url" to reply?.mediaUrl,
            "reply_to_sender_name" to reply?.let { account(it.senderId)?.display_name },
            "forward_from_user_id" to m.forwardFromUserId, "forward_from_name" to m.forwardFromUserId?.let { account(it)?.display_name },
            "media_aspect" to m.mediaAspect, "reactions" to reactionsJson(m.reactions, viewer), "client_temp_id" to m.clientTempId,
            "message_type" to m.messageType, "comments_enabled" to m.commentsEnabled,
            "channel_comments_enabled" to (chat?.commentsEnabled ?: true), "is_channel_owner" to (chat?.ownerId == viewer),
            "comment_count" to comments.values.count { it.messageId == m.id },
        )
    }

    private fun visibleMessages(chat: ChatRow, viewer: Int) =
        messages.values.filter { it.chatId == chat.id && viewer !in it.deletedFor }.sortedBy { it.id }

    fun chatJson(c: ChatRow, viewer: Int): Map<String, Any?> {
        val visible = visibleMessages(c, viewer)
        val last = visible.lastOrNull()
        val other = if (!c.isGroup && !c.isChannel) c.members.firstOrNull { it != viewer } else null
        val otherAccount = other?.let { account(it) }
        val isSelf = !c.isGroup && !c.isChannel && c.members == setOf(viewer)
        val read = c.lastRead[viewer] ?: 0
        return linkedMapOf(
            "id" to c.id, "name" to (if (isSelf) "Saved Messages" else otherAccount?.display_name ?: c.name),
            "is_group" to c.isGroup, "is_channel" to c.isChannel, "is_self" to isSelf, "owner_id" to c.ownerId,
            "avatar_url" to (otherAccount?.avatar_url ?: c.avatarUrl), "channel_username" to c.slug,
            "other_user_name" to otherAccount?.display_name, "other_username" to otherAccount?.username,
            "other_user_id" to other, "other_avatar_url" to otherAccount?.avatar_url,
            "last_seen" to otherAccount?.let { if (isOnline(it.id)) null else it.last_seen },
            "last_message_content" to last?.content, "last_message_media_url" to last?.mediaUrl,
            "last_message_media_aspect" to last?.mediaAspect,
            "unread_count" to visible.count { it.senderId != viewer && it.id > read },
            "last_message_at" to last?.createdAt, "last_message_sender_id" to last?.senderId,
            "last_message_is_read" to last?.let { m -> c.lastRead.any { (u, id) -> u != m.senderId && id >= m.id } },
            "pinned_message_id" to c.pinnedMessageId, "is_pinned" to (viewer in c.pinnedBy.keys),
            "member_count" to c.members.size, "member_ids" to c.members.toList(), "is_muted" to (viewer in c.mutedBy),
        )
    }

    private fun commentJson(c: CommentRow, viewer: Int?) = account(c.authorId).let { a ->
        linkedMapOf("id" to c.id, "post_id" to c.postId, "message_id" to c.messageId, "author_id" to c.authorId,
            "content" to c.content, "media_url" to c.mediaUrl, "created_at" to c.createdAt, "edited_at" to c.editedAt,
            "reply_to_id" to c.replyTo, "author_username" to a?.username, "author_display_name" to a?.display_name,
            "author_avatar" to a?.avatar_url, "reactions" to reactionsJson(c.reactions, viewer))
    }

    private fun postJson(p: PostRow, viewer: Int?) = account(p.authorId)!!.let { a ->
        linkedMapOf("id" to p.id, "author_id" to p.authorId, "content" to p.content, "media_url" to p.mediaUrl,
            "created_at" to p.createdAt, "edited_at" to p.editedAt, "is_pinned" to p.pinned, "like_count" to p.likes.size,
            "liked_by_me" to (viewer in p.likes), "view_count" to p.viewers.size,
            "comment_count" to comments.values.count { it.postId == p.id }, "comments_enabled" to p.commentsEnabled,
            "author_comments_enabled" to a.comments_enabled, "author_username" to a.username,
            "author_display_name" to a.display_name, "author_avatar" to a.avatar_url)
    }

    // ---------------------------------------------------------------- socket.io

    /** Sends an event to every open socket of each user. */
    fun emitTo(users: Collection<Int>, event: String, payload: (Int) -> Any?) {
        for (u in users.toSet()) online[u]?.forEach { it.sendEvent(event, payload(u)) }
    }

    private fun chatOf(id: Int?, user: Int): ChatRow? = id?.let { chats[it] }?.takeIf { user in it.members }

    private fun socketEvents() {
        io.getNamespace("").addAuthTokenListener { auth, client ->
            val token = (auth as? Map<*, *>)?.get("token")?.toString()
            val user = server.userFor(token)
                ?: return@addAuthTokenListener AuthTokenResult(false, mapOf("message" to "unauthorized"))
            // netty-socketio fires its connect listener with the transport, before the auth data
            // arrives, so the session starts here, once the token is known
            client.set("user", user)
            val first = online.getOrPut(user) { ConcurrentHashMap.newKeySet() }.let { it.isEmpty().also { _ -> it += client } }
            // the snapshot has to follow the connect acknowledgement, which is sent after this
            // listener returns: sent from here the client would drop it
            later.schedule({ client.sendEvent("online_users_list", online.filterValues { it.isNotEmpty() }.keys.toList()) },
                200, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (first) emitTo(online.keys.filter { it != user }, "user_status") { mapOf("userId" to user, "status" to "online") }
            AuthTokenResult.AuthTokenResultSuccess
        }
        io.addDisconnectListener { client ->
            val user = client.get<Int>("user") ?: return@addDisconnectListener
            val set = online[user] ?: return@addDisconnectListener
            set.remove(client)
            if (set.isEmpty()) {
                val seen = now()
                account(user)?.last_seen = seen
                emitTo(online.keys, "user_status") { mapOf("userId" to user, "status" to "offline", "lastSeen" to seen) }
            }
        }
        fun on(event: String, handler: (Int, Map<*, *>, AckRequest) -> Unit) =
            io.addEventListener(event, Map::class.java) { client, data, ack -> handler(client.get("user"), data, ack) }
        fun Map<*, *>.int(key: String) = (this[key] as? Number)?.toInt()
        fun Map<*, *>.str(key: String) = this[key]?.toString()

        on("ping_alive") { _, _, ack -> ack.sendAckData("pong") }
        on("send_message") { user, d, ack ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on ack.sendAckData(mapOf("error" to "no such chat"))
            if (chat.isChannel && chat.ownerId != user) return@on ack.sendAckData(mapOf("error" to "read only"))
            val m = postMessage(chat, user, d.str("content"), d.str("mediaUrl"), d.str("replyToId")?.toIntOrNull(),
                d.str("clientTempId"))
            ack.sendAckData(messageJson(m, user))
        }
        on("edit_message") { user, d, _ ->
            val m = messages[d.int("messageId")]?.takeIf { it.senderId == user } ?: return@on
            m.content = d.str("content"); m.edited = true
            val chat = chats.getValue(m.chatId)
            emitTo(chat.members, "message_updated") { messageJson(m, it) }
        }
        on("toggle_reaction") { user, d, _ ->
            val m = messages[d.int("messageId")] ?: return@on
            val chat = chatOf(m.chatId, user) ?: return@on
            val emoji = d.str("emoji") ?: return@on
            val set = m.reactions.getOrPut(emoji) { ConcurrentHashMap.newKeySet() }
            if (!set.remove(user)) set += user
            emitTo(chat.members, "reaction_updated") {
                mapOf("messageId" to m.id, "chatId" to m.chatId, "reactions" to reactionsJson(m.reactions, it))
            }
        }
        on("delete_message") { user, d, _ ->
            val m = messages[d.int("messageId")] ?: return@on
            val chat = chatOf(m.chatId, user) ?: return@on
            if (d["forEveryone"] == true && (m.senderId == user || chat.ownerId == user)) {
                messages.remove(m.id)
                if (chat.pinnedMessageId == m.id) chat.pinnedMessageId = null
                emitTo(chat.members, "message_deleted") { mapOf("messageId" to m.id, "chatId" to m.chatId) }
            } else {
                m.deletedFor += user
                emitTo(listOf(user), "message_deleted") { mapOf("messageId" to m.id, "chatId" to m.chatId) }
            }
        }
        for (event in listOf("typing", "stop_typing")) on(event) { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            emitTo(chat.members - user, event) { mapOf("chatId" to chat.id, "userId" to user) }
        }
        on("chat_activity") { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            emitTo(chat.members - user, "chat_activity") { mapOf("chatId" to chat.id, "userId" to user, "activity" to d.str("activity")) }
        }
        on("mark_read") { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            markRead(chat, user)
        }
        on("pin_message") { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            val m = messages[d.int("messageId")]?.takeIf { it.chatId == chat.id } ?: return@on
            chat.pinnedMessageId = m.id
            emitTo(chat.members, "chat_pinned_message") { mapOf("chatId" to chat.id, "message" to messageJson(m, it)) }
        }
        on("unpin_message") { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            chat.pinnedMessageId = null
            emitTo(chat.members, "chat_pinned_message") { mapOf("chatId" to chat.id, "message" to null) }
        }
        on("get_pinned_message") { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            val m = chat.pinnedMessageId?.let { messages[it] }
            emitTo(listOf(user), "chat_pinned_message") { mapOf("chatId" to chat.id, "message" to m?.let { x -> messageJson(x, user) }) }
        }
        for (event in listOf("media_upload_started", "media_upload_progress", "media_upload_cancelled")) on(event) { user, d, _ ->
            val chat = chatOf(d.int("chatId"), user) ?: return@on
            val a = account(user)
            emitTo(chat.members - user, event) {
                d.entries.associate { it.key.toString() to it.value } + mapOf("senderId" to user, "senderUsername" to a?.username,
                    "senderDisplayName" to a?.display_name, "senderAvatar" to a?.avatar_url, "createdAt" to now())
            }
        }
        on("join_comments") { _, _, _ -> }
        on("leave_comments") { _, _, _ -> }
    }

    fun markRead(chat: ChatRow, user: Int) {
        val last = visibleMessages(chat, user).lastOrNull()?.id ?: return
        chat.lastRead[user] = maxOf(last, chat.lastRead[user] ?: 0)
        emitTo(chat.members, "messages_read") { mapOf("id" to chat.id, "chatId" to chat.id, "readerId" to user) }
    }

    fun postMessage(chat: ChatRow, sender: Int, content: String?, mediaUrl: String?, replyTo: Int?, clientTempId: String?,
                    messageType: String? = null, mediaUrls: List<String>? = null, aspect: Double? = null,
                    forwardFrom: Int? = null): MessageRow {
        val m = MessageRow(server.nextId(), chat.id, sender, content, mediaUrl, now(), replyTo, messageType, mediaUrls,
            clientTempId, aspect, forwardFrom)
        messages[m.id] = m
        chat.hiddenFor.clear()
        chat.lastRead[sender] = m.id
        emitTo(chat.members, "new_message") { messageJson(m, it) }
        push(chat.members, "message", sender, content) { u -> chatPush(chat, u) }
        return m
    }

    /**
     * Sends a data message (kind, sender, text, what a tap opens) to every push token of each of
     * [users] but the sender, through the push host (DeviceServices); the app decides whether to show it.
     */
    private fun push(users: Collection<Int>, type: String, sender: Int, body: String?, target: (Int) -> Map<String, Any?>) {
        val from = account(sender) ?: return
        for (u in users.toSet() - sender) server.pushTokens[u]?.forEach { token ->
            val data = mapOf("type" to type, "sender_id" to sender, "sender_name" to (from.display_name ?: from.username),
                "sender_avatar" to from.avatar_url, "body" to body) + target(u)
            DeviceServices.deliver(token, data.filterValues { it != null }.mapValues { it.value.toString() })
        }
    }

    private fun chatPush(chat: ChatRow, viewer: Int): Map<String, Any?> = chatJson(chat, viewer).let {
        mapOf("chat_id" to chat.id, "chat_title" to it["name"], "avatar_url" to it["avatar_url"],
            "is_group" to chat.isGroup, "is_channel" to chat.isChannel)
    }

    // ---------------------------------------------------------------- REST: chats and messages

    private fun newChat(owner: Int, name: String?, group: Boolean, channel: Boolean, members: Set<Int>): ChatRow {
        val c = ChatRow(server.nextId(), name, group, channel, owner, ConcurrentHashMap.newKeySet<Int>().apply { addAll(members) })
        chats[c.id] = c
        return c
    }

    fun directChat(a: Int, b: Int): ChatRow = chats.values.firstOrNull { !it.isGroup && !it.isChannel && it.members == setOf(a, b) }
        ?: newChat(a, null, false, false, setOf(a, b)).also { c -> emitTo(c.members, "new_chat_created") { mapOf("chatId" to c.id) } }

    private fun chatRoutes() {
        val r = server
        r.route("GET", "api/chats") { c ->
            val u = c.userId!!
            // pinned chats first, in the user's pin order; then the newest activity
            ok(chats.values.filter { u in it.members && u !in it.hiddenFor }
                .sortedWith(compareBy<ChatRow> { it.pinnedBy[u] ?: Int.MAX_VALUE }.thenByDescending { visibleMessages(it, u).lastOrNull()?.createdAt ?: "" })
                .map { chatJson(it, u) })
        }
        r.route("POST", "api/chats/direct") { c ->
            val other = (c.json()["userId"] as? Number)?.toInt() ?: return@route err(400, "userId required")
            if (account(other) == null) return@route err(404, "no such user")
            if ((other to c.userId!!) in blocks) return@route err(403, "blocked")
            val chat = directChat(c.userId, other)
            ok(mapOf("id" to chat.id, "created" to true))
        }
        r.route("POST", "api/groups") { c ->
            val title = c.str("title")?.trim().orEmpty()
            if (title.length < 2) return@route err(400, "title too short")
            val chat = newChat(c.userId!!, title, true, false, setOf(c.userId)).apply { description = c.str("description") }
            ok(mapOf("id" to chat.id, "name" to chat.name))
        }
        r.route("POST", "api/channels") { c ->
            val title = c.str("title")?.trim().orEmpty(); val slug = c.str("slug")?.trim().orEmpty()
            if (title.length < 2 || !slug.matches(Regex("^[a-zA-Z0-9_]{3,32}$"))) return@route err(400, "invalid title or slug")
            if (chats.values.any { it.slug.equals(slug, true) } || r.account(slug) != null) return@route err(409, "slug taken")
            val chat = newChat(c.userId!!, title, false, true, setOf(c.userId)).apply { this.slug = slug; description = c.str("description") }
            ok(mapOf("id" to chat.id, "name" to chat.name))
        }
        r.route("POST", "api/chats/{chatId}/avatar") { c ->
            val chat = chatOf(c.int(0), c.userId!!)?.takeIf { it.ownerId == c.userId } ?: return@route err(403, "not the owner")
            chat.avatarUrl = r.storeUpload(c) ?: return@route err(400, "no file")
            emitTo(chat.members, "chat_updated") { mapOf("chatId" to chat.id) }
            ok(mapOf("avatar_url" to chat.avatarUrl))
        }
        r.route("GET", "api/chats/{chatId}") { c ->
            val chat = chatOf(c.int(0), c.userId!!) ?: return@route err(404, "no such chat")
            ok(mapOf("id" to chat.id, "name" to chat.name, "username" to chat.slug, "avatar_url" to chat.avatarUrl,
                "owner_id" to chat.ownerId, "is_group" to chat.isGroup, "is_channel" to chat.isChannel,
                "description" to chat.description, "member_count" to chat.members.size,
                "is_muted" to (c.userId in chat.mutedBy), "comments_enabled" to chat.commentsEnabled))
        }
        r.route("PUT", "api/chats/{chatId}") { c ->
            val chat = chatOf(c.int(0), c.userId!!)?.takeIf { it.ownerId == c.userId } ?: return@route err(403, "not the owner")
            val body = c.json()
            (body["name"] as? String)?.let { chat.name = it }
            if (body.containsKey("description")) chat.description = body["description"] as String?
            emitTo(chat.members, "chat_updated") { mapOf("chatId" to chat.id) }
            ok()
        }
        r.route("DELETE", "api/chats/{chatId}") { c ->
            val u = c.userId!!
            val chat = chatOf(c.int(0), u) ?: return@route err(404, "no such chat")
            if ((chat.isGroup || chat.isChannel) && chat.ownerId == u) {
                chats.remove(chat.id)
                emitTo(chat.members, "chat_deleted") { mapOf("id" to chat.id, "reason" to "deleted") }
            } else if (chat.isGroup || chat.isChannel) {
                chat.members -= u
                emitTo(listOf(u), "chat_deleted") { mapOf("id" to chat.id, "reason" to "left") }
            } else {
                visibleMessages(chat, u).forEach { it.deletedFor += u }
                chat.hiddenFor += u
                emitTo(listOf(u), "chat_deleted") { mapOf("id" to chat.id) }
            }
            ok()
        }
        r.route("POST", "api/chats/{chatId}/mute") { c ->
            val chat = chatOf(c.int(0), c.userId!!) ?: return@route err(404, "no such chat")
            if (c.json()["isMuted"] == true) chat.mutedBy += c.userId else chat.mutedBy -= c.userId
            ok(mapOf("muted" to (c.userId in chat.mutedBy)))
        }
        r.route("POST", "api/chats/{chatId}/pin") { c ->
            val chat = chatOf(c.int(0), c.userId!!) ?: return@route err(404, "no such chat")
            if (c.json()["isPinned"] == true) chat.pinnedBy[c.userId] = chats.values.count { it.pinnedBy.containsKey(c.userId) } else chat.pinnedBy.remove(c.userId)
            ok(mapOf("pinned" to chat.pinnedBy.containsKey(c.userId)))
        }
        r.route("POST", "api/chats/reorder-pins") { c ->
            (c.json()["order"] as? List<*>)?.forEachIndexed { i, id -> chatOf((id as? Number)?.toInt(), c.userId!!)?.pinnedBy?.replace(c.userId, i) }
            ok()
        }
        r.route("PATCH", "api/chats/{chatId}/comments-enabled") { c ->
            val chat = chatOf(c.int(0), c.userId!!)?.takeIf { it.ownerId == c.userId } ?: return@route err(403, "not the owner")
            chat.commentsEnabled = c.json()["enabled"] == true
            emitTo(chat.members, "channel_comments_updated") { mapOf("chatId" to chat.id, "channel_comments_enabled" to chat.commentsEnabled) }
            ok(mapOf("enabled" to chat.commentsEnabled))
        }
        r.route("GET", "api/chats/{chatId}/members") { c ->
            val chat = chatOf(c.int(0), c.userId!!) ?: return@route err(404, "no such chat")
            ok(chat.members.map { shortUser(it) })
        }
        r.route("POST", "api/chats/{chatId}/members") { c ->
            val chat = chatOf(c.int(0), c.userId!!) ?: return@route err(404, "no such chat")
            if (chat.isChannel && chat.ownerId != c.userId) return@route err(403, "not the owner")
            val who = c.str("username")?.removePrefix("@")?.let { r.account(it) } ?: return@route err(404, "no such user")
            chat.members += who.id
            emitTo(listOf(who.id), "new_chat_created") { mapOf("chatId" to chat.id) }
            emitTo(chat.members, "chat_updated") { mapOf("chatId" to chat.id) }
            ok()
        }
        r.route("DELETE", "api/chats/{chatId}/members/{userId}") { c ->
            val chat = chatOf(c.int(0), c.userId!!)?.takeIf { it.ownerId == c.userId } ?: return@route err(403, "not the owner")
            val who = c.int(1)
            if (!chat.members.remove(who)) return@route err(404, "not a member")
            emitTo(listOf(who), "chat_deleted") { mapOf("id" to chat.id, "reason" to "kicked") }
            emitTo(chat.members, "chat_updated") { mapOf("chatId" to chat.id) }
            ok()
        }
        r.route("GET", "api/badges") { c ->
            val u = c.userId!!
            ok(mapOf("friend_requests" to requests.count { it.second == u },
                "unread_chats" to chats.values.count { u in it.members && u !in it.hiddenFor && (chatJson(it, u)["unread_count"] as Int) > 0 }))
        }
    }

    private fun messageRoutes() {
        val r = server
        r.route("GET", "api/chats/{chatId}/messages") { c ->
            val u = c.userId!!
            val chat = chatOf(c.int(0), u) ?: return@route err(404, "no such chat")
            val before = c.query["before"]?.toIntOrNull()
            val limit = c.query["limit"]?.toIntOrNull() ?: 50
            val page = visibleMessages(chat, u).filter { before == null || it.id < before }.takeLast(limit)
            ok(page.map { messageJson(it, u) })
        }
        r.route("GET", "api/chats/{chatId}/messages/search") { c ->
            val u = c.userId!!
            val chat = chatOf(c.int(0), u) ?: return@route err(404, "no such chat")
            val q = c.query["query"].orEmpty()
            if (q.isBlank()) return@route ok(emptyList<Any>())
            ok(visibleMessages(chat, u).filter { it.content?.contains(q, ignoreCase = true) == true }.reversed()
                .take(c.query["limit"]?.toIntOrNull() ?: 50).map { messageJson(it, u) })
        }
        r.route("POST", "api/upload-media-file") { c ->
            val url = r.storeUpload(c) ?: return@route err(400, "no file")
            ok(mapOf("url" to url, "size" to r.files[url.removePrefix("/uploads/")]?.second?.size))
        }
        r.route("POST", "api/upload") { c ->
            val parts = r.multipart(c)
            val field = { name: String -> parts.firstOrNull { it.name == name }?.data?.let { String(it) } }
            val chat = chatOf(field("chatId")?.toIntOrNull(), c.userId!!) ?: return@route err(404, "no such chat")
            val urls = parts.filter { it.filename != null }.map { p ->
                val name = "${r.nextId()}-${p.filename}"
                r.files[name] = (p.contentType ?: "application/octet-stream") to p.data
                "/uploads/$name"
            }
            if (urls.isEmpty()) return@route err(400, "no files")
            val m = postMessage(chat, c.userId, field("content"), urls.first(), field("replyToMessageId")?.toIntOrNull(),
                field("clientTempId"), field("messageType"), urls.takeIf { it.size > 1 }, field("mediaAspect")?.toDoubleOrNull())
            ok(messageJson(m, c.userId))
        }
        r.route("POST", "api/messages/media") { c ->
            val b = c.json()
            val chat = chatOf((b["chatId"] as? Number)?.toInt(), c.userId!!) ?: return@route err(404, "no such chat")
            val m = postMessage(chat, c.userId, b["content"] as String?, b["mediaUrl"] as String?,
                (b["replyToMessageId"] as? Number)?.toInt(), b["clientTempId"] as String?, b["messageType"] as String?,
                (b["mediaUrls"] as? List<*>)?.map { it.toString() }, (b["mediaAspect"] as? Number)?.toDouble(),
                (b["forwardFromUserId"] as? Number)?.toInt())
            ok(messageJson(m, c.userId))
        }
        r.route("PATCH", "api/messages/{messageId}/comments-enabled") { c ->
            val m = messages[c.int(0)] ?: return@route err(404, "no such message")
            val chat = chats.getValue(m.chatId)
            if (chat.ownerId != c.userId) return@route err(403, "not the owner")
            m.commentsEnabled = c.json()["enabled"] == true
            emitTo(chat.members, "channel_comments_updated") { mapOf("chatId" to chat.id, "messageId" to m.id, "comments_enabled" to m.commentsEnabled) }
            ok(mapOf("enabled" to m.commentsEnabled))
        }
    }

    // ---------------------------------------------------------------- REST: people

    private fun friendRoutes() {
        val r = server
        val list = { ids: List<Int> -> ok(ids.mapNotNull { account(it) }.map { shortUser(it.id) }) }
        r.route("GET", "api/friends") { c -> list(friends.filter { it.first == c.userId }.map { it.second }) }
        r.route("GET", "api/friends/requests") { c -> list(requests.filter { it.second == c.userId }.map { it.first }) }
        r.route("GET", "api/friends/outgoing") { c -> list(requests.filter { it.first == c.userId }.map { it.second }) }
        r.route("POST", "api/friends/request") { c ->
            val u = c.userId!!
            val to = (c.json()["userId"] as? Number)?.toInt() ?: return@route err(400, "userId required")
            when {
                account(to) == null || to == u -> err(404, "no such user")
                (to to u) in blocks || (u to to) in blocks -> err(403, "blocked")
                (u to to) in friends -> err(409, "already friends")
                (to to u) in requests -> { befriend(u, to); ok(mapOf("status" to "friends")) }
                else -> {
                    requests += u to to
                    emitTo(listOf(to), "friend_request") { mapOf("userId" to u) }
                    push(listOf(to), "friend_request", u, null) { emptyMap() }
                    ok(mapOf("status" to "outgoing"))
                }
            }
        }
        r.route("POST", "api/friends/{userId}/accept") { c ->
            val from = c.int(0)
            if ((from to c.userId!!) !in requests) return@route err(404, "no such request")
            befriend(c.userId, from); ok()
        }
        r.route("POST", "api/friends/{userId}/decline") { c ->
            if (!requests.remove(c.int(0) to c.userId!!)) return@route err(404, "no such request")
            ok()
        }
        r.route("DELETE", "api/friends/{userId}") { c ->
            val other = c.int(0); val u = c.userId!!
            val removed = requests.remove(u to other) or friends.remove(u to other) or friends.remove(other to u)
            if (!removed) return@route err(404, "not friends")
            emitTo(listOf(other, u), "friend_removed") { mapOf("userId" to if (it == u) other else u) }
            ok()
        }
        r.route("GET", "api/users/search") { c ->
            val q = c.query["query"].orEmpty().removePrefix("@").trim()
            if (q.isEmpty()) return@route ok(emptyList<Any>())
            val u = c.userId!!
            val users = server.accounts.values.filter { it.id != u && (it.username.contains(q, true) || it.display_name?.contains(q, true) == true) }
                .map { mapOf("id" to it.id, "username" to it.username, "display_name" to it.display_name, "avatar_url" to it.avatar_url,
                    "last_seen" to it.last_seen, "is_chat" to false) }
            val found = chats.values.filter { (it.isChannel || (it.isGroup && u in it.members)) &&
                (it.name?.contains(q, true) == true || it.slug?.contains(q, true) == true) }
                .map { mapOf("id" to it.id, "username" to it.slug, "display_name" to it.name, "avatar_url" to it.avatarUrl,
                    "last_seen" to null, "is_chat" to true, "is_channel" to it.isChannel, "is_group" to it.isGroup,
                    "owner_id" to it.ownerId, "member_count" to it.members.size) }
            ok(users + found)
        }
        r.route("GET", "api/users/by-username/{username}") { c ->
            val a = r.account(c.params[0].removePrefix("@")) ?: return@route err(404, "no such user")
            ok(r.userJson(a, c.userId))
        }
        r.route("GET", "api/users/blocked") { c ->
            ok(blocks.filter { it.first == c.userId }.mapNotNull { account(it.second) }.map { shortUser(it.id) + ("blocked_at" to null) })
        }
        r.route("POST", "api/users/{userId}/block") { c ->
            val other = c.int(0); val u = c.userId!!
            if (account(other) == null || other == u) return@route err(404, "no such user")
            blocks += u to other
            friends.remove(u to other); friends.remove(other to u); requests.remove(u to other); requests.remove(other to u)
            ok()
        }
        r.route("DELETE", "api/users/{userId}/block") { c -> if (blocks.remove(c.userId!! to c.int(0))) ok() else err(404, "not blocked") }
        r.route("POST", "api/users/{userId}/report") { c ->
            if (account(c.int(0)) == null) return@route err(404, "no such user")
            reports += Triple(c.userId!!, c.int(0), c.str("reason")); ok()
        }
        r.route("GET", "api/users/{userId}") { c ->
            val a = c.params[0].toIntOrNull()?.let { account(it) } ?: return@route err(404, "no such user")
            ok(r.userJson(a, c.userId))
        }
        r.route("PUT", "api/users/profile") { c ->
            val a = account(c.userId!!)!!
            val b = c.json()
            (b["username"] as? String)?.trim()?.let { name ->
                if (!name.matches(Regex("^[a-zA-Z0-9_]{3,32}$"))) return@route err(400, "invalid username")
                if (r.account(name)?.let { it.id != a.id } == true) return@route err(409, "username taken")
                a.username = name
            }
            if (b.containsKey("display_name")) a.display_name = b["display_name"] as String?
            if (b.containsKey("bio")) a.bio = b["bio"] as String?
            if (b.containsKey("birthday")) a.birthday = b["birthday"] as String?
            emitTo(online.keys, "user_profile_updated") { mapOf("userId" to a.id, "username" to a.username, "display_name" to a.display_name, "avatar_url" to a.avatar_url) }
            ok(r.userJson(a, a.id))
        }
        r.route("PATCH", "api/users/me/comments-enabled") { c ->
            val a = account(c.userId!!)!!
            a.comments_enabled = c.json()["enabled"] == true
            ok(mapOf("enabled" to a.comments_enabled))
        }
    }

    private fun befriend(a: Int, b: Int) {
        requests.remove(a to b); requests.remove(b to a)
        friends += a to b; friends += b to a
        emitTo(listOf(a, b), "friend_request_accepted") { mapOf("userId" to if (it == a) b else a) }
    }

    // ---------------------------------------------------------------- REST: posts and comments

    private fun postRoutes() {
        val r = server
        fun own(c: StandInServer.Call) = posts[c.int(0)]?.takeIf { it.authorId == c.userId }
        r.route("POST", "api/posts/media") { c ->
            val url = r.storeUpload(c) ?: return@route err(400, "no file")
            ok(mapOf("mediaUrl" to url))
        }
        r.route("POST", "api/posts") { c ->
            val content = c.str("content")?.trim(); val media = c.str("mediaUrl")
            if (content.isNullOrEmpty() && media == null) return@route err(400, "empty post")
            val p = PostRow(r.nextId(), c.userId!!, content, media, now())
            posts[p.id] = p
            ok(postJson(p, c.userId))
        }
        r.route("GET", "api/posts") { c ->
            val author = c.query["userId"]?.toIntOrNull()
            ok(posts.values.filter { author == null || it.authorId == author }
                .filter { (it.authorId to c.userId!!) !in blocks }
                .sortedWith(compareByDescending<PostRow> { it.pinned }.thenByDescending { it.id }).map { postJson(it, c.userId) })
        }
        r.route("GET", "api/posts/{postId}") { c -> posts[c.int(0)]?.let { ok(postJson(it, c.userId)) } ?: err(404, "no such post") }
        r.route("POST", "api/posts/{postId}/like") { c ->
            val p = posts[c.int(0)] ?: return@route err(404, "no such post")
            if (c.json()["liked"] == true) p.likes += c.userId!! else p.likes -= c.userId!!
            ok(postJson(p, c.userId))
        }
        r.route("POST", "api/posts/{postId}/view") { c ->
            val p = posts[c.int(0)] ?: return@route err(404, "no such post")
            p.viewers += c.userId!!; ok(mapOf("view_count" to p.viewers.size))
        }
        r.route("POST", "api/posts/{postId}/pin") { c ->
            val p = own(c) ?: return@route err(403, "not the author")
            p.pinned = c.json()["pinned"] == true; ok(postJson(p, c.userId))
        }
        r.route("DELETE", "api/posts/{postId}") { c ->
            val p = own(c) ?: return@route err(403, "not the author")
            posts.remove(p.id); comments.values.removeIf { it.postId == p.id }; ok()
        }
        r.route("PATCH", "api/posts/{postId}") { c ->
            val p = own(c) ?: return@route err(403, "not the author")
            p.content = c.str("content"); p.editedAt = now(); ok(postJson(p, c.userId))
        }
        r.route("PATCH", "api/posts/{postId}/comments-enabled") { c ->
            val p = own(c) ?: return@route err(403, "not the author")
            p.commentsEnabled = c.json()["enabled"] == true; ok(postJson(p, c.userId))
        }
    }

    private fun commentRoutes() {
        val r = server
        for (kind in listOf("posts", "messages")) {
            val isPost = kind == "posts"
            fun target(c: StandInServer.Call): Boolean = if (isPost) posts[c.int(0)] != null
                else messages[c.int(0)]?.let { chatOf(it.chatId, c.userId!!) != null } == true
            fun of(c: StandInServer.Call) = comments.values.filter { if (isPost) it.postId == c.int(0) else it.messageId == c.int(0) }
            fun audience(c: CommentRow): Collection<Int> = if (isPost) online.keys else chats[messages[c.messageId]?.chatId]?.members ?: emptyList()
            fun payload(cm: CommentRow) = mapOf("commentId" to cm.id, "postId" to cm.postId, "messageId" to cm.messageId)
            r.route("GET", "api/$kind/{id}/comments") { c ->
                if (!target(c)) return@route err(404, "not found")
                val before = c.query["before"]?.toIntOrNull(); val limit = c.query["limit"]?.toIntOrNull() ?: 50
                ok(of(c).sortedBy { it.id }.filter { before == null || it.id < before }.takeLast(limit).map { commentJson(it, c.userId) })
            }
            r.route("POST", "api/$kind/{id}/comments") { c ->
                if (!target(c)) return@route err(404, "not found")
                val enabled = if (isPost) posts.getValue(c.int(0)).let { it.commentsEnabled && account(it.authorId)!!.comments_enabled }
                    else messages.getValue(c.int(0)).let { it.commentsEnabled && chats[it.chatId]?.commentsEnabled != false }
                if (!enabled) return@route err(403, "comments are off")
                val content = c.str("content")?.trim().orEmpty(); val media = c.str("media_url")
                if (content.isEmpty() && media == null) return@route err(400, "empty comment")
                val cm = CommentRow(r.nextId(), if (isPost) c.int(0) else null, if (isPost) null else c.int(0), c.userId!!,
                    content, media, now(), c.str("reply_to_id")?.toDoubleOrNull()?.toInt())
                comments[cm.id] = cm
                emitTo(audience(cm), "comment_added") { commentJson(cm, it) }
                if (isPost) push(listOf(posts.getValue(cm.postId!!).authorId), "comment", cm.authorId, content) { mapOf("post_id" to cm.postId) }
                else messages.getValue(cm.messageId!!).let { m ->
                    push(listOf(m.senderId), "comment", cm.authorId, content) { u -> chatPush(chats.getValue(m.chatId), u) + ("message_id" to m.id) }
                }
                ok(commentJson(cm, c.userId))
            }
            r.route("POST", "api/$kind/{id}/comments/{commentId}/react") { c ->
                val cm = comments[c.int(1)] ?: return@route err(404, "no such comment")
                val emoji = c.str("emoji") ?: return@route err(400, "emoji required")
                val set = cm.reactions.getOrPut(emoji) { ConcurrentHashMap.newKeySet() }
                if (!set.remove(c.userId!!)) set += c.userId
                emitTo(audience(cm), "comment_reaction_updated") { payload(cm) + ("reactions" to reactionsJson(cm.reactions, it)) }
                ok(commentJson(cm, c.userId))
            }
            r.route("PATCH", "api/$kind/{id}/comments/{commentId}") { c ->
                val cm = comments[c.int(1)]?.takeIf { it.authorId == c.userId } ?: return@route err(403, "not the author")
                cm.content = c.str("content")?.trim().orEmpty(); cm.editedAt = now()
                emitTo(audience(cm), "comment_updated") { commentJson(cm, it) }
                ok(commentJson(cm, c.userId))
            }
            r.route("DELETE", "api/$kind/{id}/comments/{commentId}") { c ->
                val cm = comments[c.int(1)] ?: return@route err(404, "no such comment")
                val owner = if (isPost) posts[cm.postId]?.authorId else chats[messages[cm.messageId]?.chatId]?.ownerId
                if (cm.authorId != c.userId && owner != c.userId) return@route err(403, "not allowed")
                comments.remove(cm.id)
                emitTo(audience(cm), "comment_deleted") { payload(cm) }
                ok()
            }
        }
    }
}
