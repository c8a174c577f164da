/*
 * Declares the message queries: a Flow that observes one chat, a one-off read, upserts, single and
 * per-chat deletes, pruning, and a default method that replaces a chat's messages.
 */
package com.dranevio.messenger.data

import kotlinx.coroutines.flow.Flow

interface MessageDao {
    fun observeForChat(chatId: Int): Flow<List<MessageEntity>>

    suspend fun getForChat(chatId: Int): List<MessageEntity>

    suspend fun upsertAll(messages: List<MessageEntity>)

    suspend fun clearChat(chatId: Int)

    suspend fun deleteById(messageId: Int)

    suspend fun pruneToRecent(keepPerChat: Int)

    /**
     * Clears first, then upserts; an empty list leaves the chat with no messages and skips the
     * upsertAll call.
     */
    suspend fun replaceForChat(chatId: Int, messages: List<MessageEntity>) {
        clearChat(chatId)
        if (messages.isNotEmpty()) upsertAll(messages)
    }
}
