/*
 * Holds one member's profile; only id is non-null, and last_seen defaults to null.
 */
package com.dranevio.messenger.network

data class ChatMember(
    val id: Int,
    val username: String?,
    val display_name: String?,
    val avatar_url: String?,
    val last_seen: String? = null,
)
