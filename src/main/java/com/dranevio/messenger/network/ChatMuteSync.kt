/*
 * publish stores a chat's mute flag in a map, then emits it on a shared flow; current reads the
 * map, so callers get the last value without collecting.
 */
package com.dranevio.messenger.network

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Keeps the latest mute state per chat and broadcasts each change.
object ChatMuteSync {
    data class MuteChange(val chatId: Int, val muted: Boolean)

    /**
     * New collectors replay the last 8 changes; tryEmit fails only when slow collectors fill all
     * 24 slots.
     */
    private val _changes = MutableSharedFlow<MuteChange>(
        replay = 8,
        extraBufferCapacity = 16,
    )

    val changes: SharedFlow<MuteChange> = _changes.asSharedFlow()

    private val latest = mutableMapOf<Int, Boolean>()

    /**
     * Shares the object lock with publish, so reads never overlap a write.
     */
    @Synchronized
    fun current(chatId: Int): Boolean? = latest[chatId]

    @Synchronized
    fun publish(chatId: Int, muted: Boolean) {
        latest[chatId] = muted
        _changes.tryEmit(MuteChange(chatId, muted))
    }
}
