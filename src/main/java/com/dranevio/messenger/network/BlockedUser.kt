package com.dranevio.messenger.network

// A user the current user has blocked.
data class BlockedUser(
    val id: Int,
    val username: String,
    val display_name: String?,
    val avatar_url: String?,
    val last_seen: String?,
    val blocked_at: String?
)
