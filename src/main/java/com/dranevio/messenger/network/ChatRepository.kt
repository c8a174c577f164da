package com.dranevio.messenger.network

import android.content.Context
import com.dranevio.messenger.data.DranevioDatabase
import com.dranevio.messenger.data.MessageDao
import com.dranevio.messenger.data.OutboxDao
import com.dranevio.messenger.data.toEntity
import com.dranevio.messenger.data.toMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The message store of the chats: Room (messages, outbox) fed from REST paging and socket events,
 * plus the in-chat search and the resolution of one-to-one chats.
 */
class ChatRepository(
    private val appContext: Context,
    private val tokenManager: TokenManager,
    private val dranevioApi: DranevioApi,
    private val socketManager: SocketManager,
) {
    private val messageDao: MessageDao = DranevioDatabase.get(appContext).messageDao()

    /** Sends that have not been acknowledged yet; MessagesController owns their life cycle. */
    val outbox: OutboxDao = DranevioDatabase.get(appContext).outboxDao()

    /** The cached messages of a chat, newest first, re-emitted on every change. */
    fun observeMessages(chatId: Int): Flow<List<Message>> =
        messageDao.observeForChat(chatId).map { rows -> rows.map { it.toMessage() } }

    suspend fun cachedMessages(chatId: Int): List<Message> = messageDao.getForChat(chatId).map { it.toMessage() }

    /**
     * Loads the newest page from the server. A page shorter than [limit] is the whole history, so
     * it replaces the cache; otherwise older cached pages stay and only the span the page covers is
     * made to match it (messages deleted meanwhile drop out). Null when the request fails.
     */
    suspend fun loadLatest(chatId: Int, limit: Int = PAGE_SIZE): List<Message>? {
        if (tokenManager.getToken() == null) return null
        val page = try {
            val response = dranevioApi.getMessages(null, chatId, null, limit)
            if (!response.isSuccessful) return null
            response.body() ?: emptyList()
        } catch (e: Exception) {
            return null
        }
        val entities = page.map { it.toEntity() }
        if (page.size < limit) {
            messageDao.replaceForChat(chatId, entities)
        } else {
            val floor = page.minOf { it.id }
            val ids = page.mapTo(HashSet()) { it.id }
            messageDao.getForChat(chatId).filter { it.id >= floor && it.id !in ids }.forEach { messageDao.deleteById(it.id) }
            messageDao.upsertAll(entities)
        }
        return page
    }

    /** Loads the page before [beforeId] into the cache; an empty page means the history is complete. */
    suspend fun loadOlder(chatId: Int, beforeId: Int, limit: Int = PAGE_SIZE): List<Message>? {
        if (tokenManager.getToken() == null) return null
        return try {
            val response = dranevioApi.getMessages(null, chatId, beforeId, limit)
            if (!response.isSuccessful) return null
            val page = response.body() ?: emptyList()
            if (page.isNotEmpty()) messageDao.upsertAll(page.map { it.toEntity() })
            page
        } catch (e: Exception) {
            null
        }
    }

    suspend fun saveMessages(messages: List<Message>) {
        if (messages.isNotEmpty()) messageDao.upsertAll(messages.map { it.toEntity() })
    }

    suspend fun deleteMessage(messageId: Int) = messageDao.deleteById(messageId)

    /** Drops every cached message of a chat (the chat was deleted or left). */
    suspend fun clearChat(chatId: Int) = messageDao.replaceForChat(chatId, emptyList())

    /**
     * Stores a message's new reactions. The socket payload never says which are the current
     * user's, so `mine` is worked out here from the reacting user ids.
     */
    suspend fun applyReactions(messageId: Int, chatId: Int, reactions: List<MessageReaction>) {
        val row = messageDao.getForChat(chatId).firstOrNull { it.id == messageId } ?: return
        val me = tokenManager.getCurrentUserId()
        val marked = reactions.map { it.copy(mine = it.mine || it.userIds?.contains(me) == true) }
        messageDao.upsertAll(listOf(row.copy(reactions = marked)))
    }

    /** A member read the chat: every cached message someone else sent is now read. */
    suspend fun markReadBy(chatId: Int, readerId: Int) {
        val changed = messageDao.getForChat(chatId).filter { it.sender_id != readerId && !it.is_read }
        if (changed.isNotEmpty()) messageDao.upsertAll(changed.map { it.copy(is_read = true) })
    }

    /** Server-side search in one chat; a blank query asks nothing and finds nothing. */
    suspend fun searchMessages(chatId: Int, query: String, limit: Int = SEARCH_LIMIT): List<MessageSearchHit> {
        val q = query.trim()
        if (q.isEmpty() || tokenManager.getToken() == null) return emptyList()
        return try {
            val response = dranevioApi.searchMessages(null, chatId, q, limit)
            if (response.isSuccessful) response.body() ?: emptyList() else emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** The id of the one-to-one chat with [userId], created on first use; null on failure. */
    suspend fun createDirectChat(userId: Int): Int? {
        if (tokenManager.getToken() == null) return null
        return try {
            val response = dranevioApi.createDirectChat(null, mapOf("userId" to userId))
            if (response.isSuccessful) response.body()?.id else null
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val PAGE_SIZE = 50
        const val SEARCH_LIMIT = 50
    }
}
