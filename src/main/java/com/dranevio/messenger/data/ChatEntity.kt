/*
 * Defines one cached chat row as a Room entity whose column names are the snake_case property
 * names; member_ids is a List, which Room can store only through a type converter.
 */
package com.dranevio.messenger.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id primary key is what upsertAll matches on, so a chat with an existing id overwrites that
 * row; is_self defaults to false for callers that omit it.
 */
@Entity(tableName = "chats")
data class ChatEntity(
    @PrimaryKey val id: Int,
    val name: String?,
    val is_group: Boolean,
    val is_channel: Boolean,
    val is_self: Boolean = false,
    val owner_id: Int?,
    val avatar_url: String?,
    val channel_username: String?,
    val other_user_name: String?,
    val other_username: String?,
    val other_user_id: Int?,
    val other_avatar_url: String?,
    val last_seen: String?,
    val last_message_content: String?,
    val last_message_media_url: String?,
    val last_message_media_aspect: Float?,
    val unread_count: Int,
    val last_message_at: String?,
    val last_message_sender_id: Int?,
    val last_message_is_read: Boolean?,
    val pinned_message_id: Int?,
    val is_pinned: Boolean,
    val member_count: Int?,
    val member_ids: List<Int>?,
)
