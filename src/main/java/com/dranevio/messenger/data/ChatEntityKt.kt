/*
 * Converts chats between the network Chat model and the Room ChatEntity row, field for field under
 * identical names, so a chat from the server can be cached and a cached row handed back as a Chat.
 */
package com.dranevio.messenger.data

import com.dranevio.messenger.network.Chat

/**
 * Every column is passed by name, so a field added to both classes is lost on the round trip
 * unless it is also added here and in toEntity.
 */
fun ChatEntity.toChat(): Chat = Chat(
    id = id,
    name = name,
    is_group = is_group,
    is_channel = is_channel,
    is_self = is_self,
    owner_id = owner_id,
    avatar_url = avatar_url,
    channel_username = channel_username,
    other_user_name = other_user_name,
    other_username = other_username,
    other_user_id = other_user_id,
    other_avatar_url = other_avatar_url,
    last_seen = last_seen,
    last_message_content = last_message_content,
    last_message_media_url = last_message_media_url,
    last_message_media_aspect = last_message_media_aspect,
    unread_count = unread_count,
    last_message_at = last_message_at,
    last_message_sender_id = last_message_sender_id,
    last_message_is_read = last_message_is_read,
    pinned_message_id = pinned_message_id,
    is_pinned = is_pinned,
    member_count = member_count,
    member_ids = member_ids
)

/**
 * Inverse of toChat; is_self is passed explicitly, so the entity's false default applies only
 * where ChatEntity is built directly.
 */
fun Chat.toEntity(): ChatEntity = ChatEntity(
    id = id,
    name = name,
    is_group = is_group,
    is_channel = is_channel,
    is_self = is_self,
    owner_id = owner_id,
    avatar_url = avatar_url,
    channel_username = channel_username,
    other_user_name = other_user_name,
    other_username = other_username,
    other_user_id = other_user_id,
    other_avatar_url = other_avatar_url,
    last_seen = last_seen,
    last_message_content = last_message_content,
    last_message_media_url = last_message_media_url,
    last_message_media_aspect = last_message_media_aspect,
    unread_count = unread_count,
    last_message_at = last_message_at,
    last_message_sender_id = last_message_sender_id,
    last_message_is_read = last_message_is_read,
    pinned_message_id = pinned_message_id,
    is_pinned = is_pinned,
    member_count = member_count,
    member_ids = member_ids
)
