package com.dranevio.messenger.network

/**
 * A post in a user's feed, as the server lists it. Comments show only when both the post and its
 * author allow them.
 */
data class Post(
    val id: Int,
    val author_id: Int,
    val content: String?,
    val media_url: String? = null,
    val created_at: String,
    val edited_at: String? = null,
    val is_pinned: Boolean = false,
    val like_count: Int = 0,
    val liked_by_me: Boolean = false,
    val view_count: Int = 0,
    val comment_count: Int = 0,
    val comments_enabled: Boolean = true,
    val author_comments_enabled: Boolean = true,
    val author_username: String? = null,
    val author_display_name: String? = null,
    val author_avatar: String? = null,
) {
    /**
     * Both flags must be true; either one switched off hides comments.
     */
    val commentsEffectivelyEnabled: Boolean
        get() = comments_enabled && author_comments_enabled
}
