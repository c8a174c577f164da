/*
 * Converts between the network Message type and the local MessageEntity, copying fields by
 * matching name. toEntity copies every field the entity has. toMessage copies them back and passes
 * null for four Message parameters the entity does not keep, so a round trip through the entity
 * loses whatever those parameters held. The JvmName annotation fixes the Java-visible class name
 * for these extension functions.
 */
@file:JvmName("MessageEntityKt")

package com.dranevio.messenger.data

import com.dranevio.messenger.network.Message

/**
 * Nullable fields, including reactions and message_type, are copied as they are, and the entity
 * shares the same list instances as the source message.
 */
fun Message.toEntity(): MessageEntity = MessageEntity(
    id = id,
    chat_id = chat_id,
    sender_id = sender_id,
    content = content,
    media_url = media_url,
    is_read = is_read,
    is_edited = is_edited,
    view_count = view_count,
    created_at = created_at,
    sender_name = sender_name,
    sender_display_name = sender_display_name,
    sender_avatar = sender_avatar,
    reply_to_message_id = reply_to_message_id,
    reply_to_content = reply_to_content,
    reply_to_media_url = reply_to_media_url,
    reply_to_sender_name = reply_to_sender_name,
    forward_from_user_id = forward_from_user_id,
    forward_from_name = forward_from_name,
    media_urls = media_urls,
    media_group_id = media_group_id,
    media_aspect = media_aspect,
    reactions = reactions,
    message_type = message_type
)

/**
 * The four unnamed nulls only land on the intended parameters because they sit at those
 * parameters' positions in the Message constructor. Reordering either that constructor or these
 * arguments would silently shift which fields receive null.
 */
fun MessageEntity.toMessage(): Message = Message(
    id = id,
    chat_id = chat_id,
    sender_id = sender_id,
    content = content,
    media_url = media_url,
    is_read = is_read,
    is_edited = is_edited,
    view_count = view_count,
    created_at = created_at,
    sender_name = sender_name,
    sender_display_name = sender_display_name,
    sender_avatar = sender_avatar,
    reply_to_message_id = reply_to_message_id,
    reply_to_content = reply_to_content,
    reply_to_media_url = reply_to_media_url,
    reply_to_sender_name = reply_to_sender_name,
    forward_from_user_id = forward_from_user_id,
    forward_from_name = forward_from_name,
    media_urls = media_urls,
    media_group_id = media_group_id,
    // fields not stored locally are passed positionally as null
    null,
    null,
    null,
    media_aspect = media_aspect,
    null,
    reactions = reactions,
    message_type = message_type
)
