package com.dranevio.messenger.data

import kotlinx.coroutines.flow.Flow

/**
 * Users are keyed by id; writes here replace or patch the row with that id.
 */
interface UserDao {
   suspend fun upsert(user: UserEntity)

   suspend fun upsertAll(users: List<UserEntity>)

   suspend fun getById(id: Int): UserEntity?

   /**
    * The returned flow re-emits whenever the users table changes, and emits null while the id has
    * no row.
    */
   fun observeById(id: Int): Flow<UserEntity?>

   suspend fun updateLastSeen(userId: Int, lastSeen: String?, updatedAtMs: Long)

   suspend fun updateProfile(userId: Int, username: String?, displayName: String?, avatarUrl: String?, updatedAtMs: Long)
}
