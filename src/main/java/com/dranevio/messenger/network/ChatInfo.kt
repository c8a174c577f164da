/*
 * Holds one chat's details; name, username, avatar and owner may be null, and every later field
 * has a default.
 */
package com.dranevio.messenger.network

data class ChatInfo(
    val id: Int,
    val name: String?,
    val username: String?,
    val avatar_url: String?,
    val owner_id: Int?,
    val is_group: Boolean = false,
    val is_channel: Boolean = false,
    val description: String? = null,
    val member_count: Int? = null,
    val is_muted: Boolean = false,
    val comments_enabled: Boolean = true,
)
