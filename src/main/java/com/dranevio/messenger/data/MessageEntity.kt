/*
 * Holds one chat message as a flat record with the same field names as the network message: sender
 * details, reply and forward context, media lists and reactions.
 */
package com.dranevio.messenger.data

import com.dranevio.messenger.network.MessageReaction

/**
 * Only reactions and message_type have defaults, so they may be omitted. Every other nullable
 * field must still be passed explicitly, even when null.
 */
data class MessageEntity(
    val id: Int,
    val chat_id: Int,
    val sender_id: Int,
    val content: String?,
    val media_url: String?,
    val is_read: Boolean,
    val is_edited: Boolean,
    val view_count: Int,
    val created_at: String,
    val sender_name: String?,
    val sender_display_name: String?,
    val sender_avatar: String?,
    val reply_to_message_id: Int?,
    val reply_to_content: String?,
    val reply_to_media_url: String?,
    val reply_to_sender_name: String?,
    val forward_from_user_id: Int?,
    val forward_from_name: String?,
    val media_urls: List<String>?,
    val media_group_id: String?,
    val media_aspect: Float?,
    val reactions: List<MessageReaction>? = null,
    val message_type: String? = null
)
