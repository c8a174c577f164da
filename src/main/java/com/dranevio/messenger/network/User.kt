package com.dranevio.messenger.network

// === USERS MODELS ===

data class User(
    val id: Int,
    val username: String,
    val display_name: String?,
    val avatar_url: String?,
    val bio: String? = null,
    val birthday: String? = null,
    val last_seen: String?,
    val is_blocked: Boolean = false,
    val friends_count: Int = 0,
    val posts_count: Int = 0,
    val common_groups_count: Int = 0,
    val shared_media_count: Int = 0,
    val comments_enabled: Boolean = true,
    val friend_status: String = "none",
    val created_at: String? = null
)
