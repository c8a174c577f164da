package com.dranevio.messenger.network

/**
 * A chat as the server lists it. Snake_case names mirror the wire fields; is_muted is not kept
 * in Room, so a chat read back from ChatEntity is unmuted until the server says otherwise.
 */
data class Chat(
    val id: Int,
    val name: String?,
    val is_group: Boolean,
    val is_channel: Boolean,
    val is_self: Boolean = false,
    val owner_id: Int? = null,
    val avatar_url: String? = null,
    val channel_username: String? = null,
    val other_user_name: String? = null,
    val other_username: String? = null,
    val other_user_id: Int? = null,
    val other_avatar_url: String? = null,
    val last_seen: String? = null,
    val last_message_content: String? = null,
    val last_message_media_url: String? = null,
    val last_message_media_aspect: Float? = null,
    val unread_count: Int = 0,
    val last_message_at: String? = null,
    val last_message_sender_id: Int? = null,
    val last_message_is_read: Boolean? = null,
    val pinned_message_id: Int? = null,
    val is_pinned: Boolean = false,
    val member_count: Int? = null,
    val member_ids: List<Int>? = null,
    val is_muted: Boolean = false,
)
