/*
 * Holds one chat message's data: its content and media, sender details, reply and forward
 * references, reactions, local upload progress fields, and comment settings. A derived property
 * combines two comment flags to tell whether comments are available.
 */
package com.dranevio.messenger.network

/**
 * Equality, hashCode and copy cover only the constructor properties, so commentsEffectivelyEnabled
 * never affects comparison. copy can change one field and keep the rest. Every property after
 * sender_avatar has a default, so callers may omit it. Nullable ones default to null,
 * comment_count to 0, the two comment flags to true, and the other booleans to false.
 */
data class Message(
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
    val reply_to_message_id: Int? = null,
    val reply_to_content: String? = null,
    val reply_to_media_url: String? = null,
    val reply_to_sender_name: String? = null,
    val forward_from_user_id: Int? = null,
    val forward_from_name: String? = null,
    val media_urls: List<String>? = null,
    val media_group_id: String? = null,
    val local_ui_key: String? = null,
    val local_media_preview_url: String? = null,
    val local_media_preview_urls: List<String>? = null,
    val media_aspect: Float? = null,
    val local_media_aspect: Float? = null,
    val reactions: List<MessageReaction>? = null,
    val client_temp_id: String? = null,
    val is_pending_upload: Boolean = false,
    val local_upload_progress: Float? = null,
    val local_upload_error: Boolean = false,
    val local_uploaded_count: Int? = null,
    val message_type: String? = null,
    val media_size: Long? = null,
    val comments_enabled: Boolean = true,
    val channel_comments_enabled: Boolean = true,
    val is_channel_owner: Boolean = false,
    val comment_count: Int = 0
) {
    /** Comments are available only when enabled both on the message and on its channel. */
    val commentsEffectivelyEnabled: Boolean
        get() = comments_enabled && channel_comments_enabled
}
