package com.dranevio.messenger.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.User

/*
   Locally cached user row, keyed by `id`, with `username` as a secondary index.
*/
@Entity(
    tableName = "users",
    indices = [Index(value = ["username"])]
)
data class UserEntity(
    @PrimaryKey val id: Int,
    val username: String?,
    val display_name: String?,
    val avatar_url: String?,
    val last_seen: String?,
    val updated_at_ms: Long
)

/**
 * updated_at_ms records when this row was cached locally, not any server time, so each mapping
 * stamps the current clock.
 */
fun User.toEntity() = UserEntity(
    id = id, username = username, display_name = display_name,
    avatar_url = avatar_url, last_seen = last_seen, updated_at_ms = System.currentTimeMillis()
)

// Builds a peer row from a Chat list entry, when chat info carries it.
fun Chat.toPeerEntity(): UserEntity? {
    /**
     * Chats without other_user_id yield no row, since id is the primary key and cannot be null.
     */
    val uid = other_user_id ?: return null
    /**
     * The peer's last_seen is taken from the chat entry itself, which may be older than a full
     * User fetch.
     */
    return UserEntity(
        id = uid, username = other_username, display_name = other_user_name,
        avatar_url = other_avatar_url, last_seen = last_seen, updated_at_ms = System.currentTimeMillis()
    )
}
