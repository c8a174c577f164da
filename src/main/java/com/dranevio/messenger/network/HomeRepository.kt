/*
 * Keeps the home chat list, reading it from the Room cache and going to REST only when the cache
 * is empty or a refresh is forced. Chats fetched over REST are written back to the cache, along
 * with their peer users. Every action is skipped while TokenManager has no token. Pin, mute and
 * reorder are sent without checking the result and never touch the cache. The create calls report
 * their outcome as a Result.
 */
package com.dranevio.messenger.network

import android.content.Context
import com.dranevio.messenger.data.ChatDao
import com.dranevio.messenger.data.DranevioDatabase
import com.dranevio.messenger.data.UserDao
import com.dranevio.messenger.data.toChat
import com.dranevio.messenger.data.toEntity
import com.dranevio.messenger.data.toPeerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Репозиторий Home — кеш чатов в Room + REST-fallback + create/delete.
 */
class HomeRepository(
    private val appContext: Context,
    private val tokenManager: TokenManager,
    private val dranevioApi: DranevioApi,
    private val socketManager: SocketManager,
) {
    /**
     * Both DAOs come from the same DranevioDatabase instance, created when the repository is
     * built.
     */
    private val chatDao: ChatDao = DranevioDatabase.get(appContext).chatDao()
    private val userDao: UserDao = DranevioDatabase.get(appContext).userDao()

    val controllerEvents: SocketManager
        get() = socketManager

    /** Скрывает личные чаты без сообщений; группы, каналы и «Избранное» видны всегда. */
    private fun filterVisible(chats: List<Chat>): List<Chat> =
        chats.filter { it.is_group || it.is_channel || it.is_self || it.last_message_at != null }

    /** Ответ из Room; REST — только если кеш пуст ([forceRefresh] — всегда REST). */
    suspend fun getChats(forceRefresh: Boolean = false): List<Chat> {
        if (!forceRefresh) {
            val cached = chatDao.getAll()
            if (cached.isNotEmpty()) {
                return filterVisible(cached.map { it.toChat() })
            }
        }
        // With no token this returns an empty list, even when forceRefresh is set, and the cache
        // is left as it is.
        if (tokenManager.getToken() == null) return emptyList()
        return try {
            val response = dranevioApi.getChats()
            // A non-2xx reply gives an empty list rather than the cached chats.
            if (!response.isSuccessful) return emptyList()
            val chats = response.body() ?: emptyList()
            // Chats are cached before filterVisible runs, so hidden chats are still stored. For
            // example, a private chat whose last_message_at is null is cached but not returned.
            // Chats for which toPeerEntity gives null add no user row.
            withContext(Dispatchers.IO) {
                chatDao.replaceAll(chats.map { it.toEntity() })
                userDao.upsertAll(chats.mapNotNull { it.toPeerEntity() })
            }
            filterVisible(chats)
        } catch (e: Exception) {
            // Any exception, from the network or from Room, ends as an empty list.
            emptyList()
        }
    }

    /** Drops a chat the server says is gone (deleted, left, or removed from) from the cached list. */
    suspend fun forgetChat(chatId: Int) = withContext(Dispatchers.IO) { chatDao.deleteById(chatId) }

    /**
     * The cached row is removed only after the API call returns without throwing. If the call
     * throws, the chat stays in the cache.
     */
    suspend fun deleteChat(chatId: Int) {
        if (tokenManager.getToken() == null) return
        try {
            dranevioApi.deleteChat(null, chatId)
        } catch (e: Exception) {
            return
        }
        // An error while deleting from the cache is ignored.
        try {
            withContext(Dispatchers.IO) { chatDao.deleteById(chatId) }
        } catch (e: Exception) {
        }
    }

    suspend fun pinChat(chatId: Int, pinned: Boolean) {
        if (tokenManager.getToken() == null) return
        try {
            // The cache is not updated here, so a cached pin state changes only on the next REST
            // refresh.
            dranevioApi.pinChat(null, chatId, mapOf("isPinned" to pinned))
        } catch (e: Exception) {
        }
    }

    suspend fun muteChat(chatId: Int, muted: Boolean) {
        if (tokenManager.getToken() == null) return
        try {
            dranevioApi.muteChat(null, chatId, mapOf("isMuted" to muted))
        } catch (e: Exception) {
        }
    }

    /** Переупорядочить закреплённые чаты: [orderedIds] — ID закреплённых в новом порядке. */
    suspend fun reorderPins(orderedIds: List<Int>) {
        if (tokenManager.getToken() == null) return
        try {
            dranevioApi.reorderPins(null, mapOf("order" to orderedIds))
        } catch (e: Exception) {
        }
    }

    suspend fun createChannel(title: String, slug: String, description: String = ""): Result<CreatedChatResponse> {
        if (tokenManager.getToken() == null) return Result.failure(IllegalStateException("Нет токена"))
        return try {
            // Inputs are trimmed, and a blank description is sent as null. For example, "  "
            // becomes null.
            val response = dranevioApi.createChannel(null, CreateChannelRequest(title.trim(), slug.trim(), description.trim().takeIf { it.isNotEmpty() }))
            val body = response.body()
            // Success needs a 2xx code and a non-null body. A 204 with no body gives the failure
            // "HTTP 204".
            if (response.isSuccessful && body != null) Result.success(body)
            else Result.failure(Exception("HTTP ${response.code()}"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createGroup(title: String, description: String = ""): Result<CreatedChatResponse> {
        // Missing-token and HTTP handling match createChannel.
        if (tokenManager.getToken() == null) return Result.failure(IllegalStateException("Нет токена"))
        return try {
            val response = dranevioApi.createGroup(null, CreateGroupRequest(title.trim(), description.trim().takeIf { it.isNotEmpty() }))
            val body = response.body()
            if (response.isSuccessful && body != null) Result.success(body)
            else Result.failure(Exception("HTTP ${response.code()}"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
