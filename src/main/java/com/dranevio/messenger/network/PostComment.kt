package com.dranevio.messenger.network

/**
 * Один комментарий/реплай в том виде, в каком его отдаёт сервер.
 *
 * Принадлежность комментария определяется по `author_id`.
 * `reactions` — список [MessageReaction] в той же форме, что и реакции
 * на сообщения.
 */
data class PostComment(
    val id: Int,
    val post_id: Int? = null,
    val message_id: Int? = null,
    val author_id: Int,
    val content: String,
    val media_url: String? = null,
    val created_at: String,
    val edited_at: String? = null,
    // Метаданные автора. Все три поля nullable: при их отсутствии
    // отображается плейсхолдер.
    val author_username: String? = null,
    val author_display_name: String? = null,
    val author_avatar: String? = null,
    // Реакции на комментарий; по умолчанию пустой список.
    val reactions: List<MessageReaction> = emptyList(),
)
