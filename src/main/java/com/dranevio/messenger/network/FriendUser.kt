package com.dranevio.messenger.network

/** A friend, or the other side of a friend request. */
data class FriendUser(
    val id: Int,
    val username: String,
    val display_name: String?,
    val avatar_url: String?,
    val last_seen: String? = null,
)
