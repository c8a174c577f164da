package com.dranevio.messenger.network

// === CHAT CREATION AND SEARCH MODELS ===

data class CreateGroupRequest(val title: String, val description: String?)

data class CreateChannelRequest(val title: String, val slug: String, val description: String?)

data class CreatedChatResponse(val id: Int, val name: String?)

/** The one-to-one chat with a user, created on first use. */
data class DirectChatResponse(val id: Int, val created: Boolean = false)

/** A message found by the in-chat search. */
data class MessageSearchHit(
    val id: Int,
    val chat_id: Int,
    val sender_id: Int,
    val content: String?,
    val created_at: String,
    val sender_display_name: String? = null,
)
