package com.dranevio.messenger.data

/**
 * Suspending access to queued outgoing entries, keyed by a String id.
 * Rows are keyed by client temp id, so inserting the same id again replaces the earlier row
 * instead of adding a second one.
 */
interface OutboxDao {
    suspend fun insert(entry: OutboxEntity)

    suspend fun all(): List<OutboxEntity>

    suspend fun delete(clientTempId: String)

    /**
     * Removes entries created before the given cutoff time in milliseconds; the cutoff's reference
     * clock is set by the caller.
     */
    suspend fun pruneOlderThan(cutoffMs: Long)
}
