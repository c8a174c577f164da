/*
 * Room access to the chats table: a live ordered Flow, one-shot reads, upserts and deletes, and
 * replaceAll, which swaps the whole table inside one transaction.
 */
package com.dranevio.messenger.data

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatDao {

    /**
     * Pinned chats come first, then by last_message_at compared as stored text, so the timestamp
     * format sets the order.
     */
    @Query("""
        SELECT * FROM chats
        ORDER BY is_pinned DESC, last_message_at DESC
    """)
    fun observeAll(): Flow<List<ChatEntity>>

    @Upsert
    suspend fun upsertAll(chats: List<ChatEntity>)

    @Query("SELECT * FROM chats WHERE id = :id LIMIT 1")
    suspend fun getById(id: Int): ChatEntity?

    @Query("SELECT * FROM chats")
    suspend fun getAll(): List<ChatEntity>

    @Query("DELETE FROM chats")
    suspend fun clear()

    @Query("DELETE FROM chats WHERE id = :id")
    suspend fun deleteById(id: Int)

    @Transaction
    suspend fun replaceAll(chats: List<ChatEntity>) {
        clear()
        // An empty list just leaves the table cleared.
        if (chats.isNotEmpty()) upsertAll(chats)
    }
}
