package com.dranevio.messenger.network

import androidx.annotation.Keep

/**
 * Gson fills fields by name, so these names must match the JSON keys. Gson skips the constructor,
 * so an absent key gives false or null, not the defaults.
 */
@Keep
data class SearchResult(
    val id: Int,
    val username: String?,
    val display_name: String?,
    val avatar_url: String?,
    val last_seen: String?,
    val is_chat: Boolean,
    val is_channel: Boolean = false,  // true if this is a channel
    val is_group: Boolean = false,
    val is_self: Boolean = false,
    val owner_id: Int? = null,  // owner user id for chats and channels
    val member_count: Int? = null,  // число участников в группе/канале
    // Last message info
    val last_message_content: String? = null,
    val last_message_media_url: String? = null,
    val last_message_media_aspect: Float? = null,
)
