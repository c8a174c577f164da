/*
 * Holds friend-request and unread-chat badge counts, each defaulting to zero.
 */
package com.dranevio.messenger.network

data class BadgeCounts(
    val friend_requests: Int = 0,
    val unread_chats: Int = 0
)
