package com.dranevio.messenger.network

import android.content.Context
import com.dranevio.messenger.data.DranevioDatabase
import com.dranevio.messenger.data.UserDao
import com.dranevio.messenger.data.UserEntity
import com.dranevio.messenger.data.toEntity
import kotlinx.coroutines.flow.Flow

/** Users cached in Room (UserDao), with the server as the fallback for one not cached yet. */
class UserRepository(
    private val appContext: Context,
    private val tokenManager: TokenManager,
    private val dranevioApi: DranevioApi,
) {
    private val userDao: UserDao = DranevioDatabase.get(appContext).userDao()

    /**
     * The cached row; without one (or with [forceRefresh]) the profile is fetched and cached. When
     * the request fails, whatever is cached is returned.
     */
    suspend fun getUser(userId: Int, forceRefresh: Boolean = false): UserEntity? {
        // The cached row is returned as is unless forceRefresh is set; only a miss or a forced
        // refresh reaches the network.
        if (!forceRefresh) userDao.getById(userId)?.let { return it }
        // With no token, no request is made. The result is the cached row, which can still be
        // non-null here when forceRefresh skipped it.
        if (tokenManager.getToken() == null) return userDao.getById(userId)
        return try {
            val response = dranevioApi.getUserProfile(null, userId)
            val user = response.body()
            // Only a successful response with a body is cached. An error status or an empty body
            // falls back to whatever is cached.
            if (response.isSuccessful && user != null) user.toEntity().also { userDao.upsert(it) }
            else userDao.getById(userId)
        } catch (e: Exception) {
            // Any thrown failure also falls back to the cache, so a row that was never cached
            // gives null rather than an error.
            userDao.getById(userId)
        }
    }

    fun observeUser(userId: Int): Flow<UserEntity?> = userDao.observeById(userId)

    suspend fun updateLastSeen(userId: Int, lastSeen: String?) =
        userDao.updateLastSeen(userId, lastSeen, System.currentTimeMillis())

    /** Null fields keep their cached value. */
    suspend fun updateProfile(userId: Int, username: String?, displayName: String?, avatarUrl: String?) =
        userDao.updateProfile(userId, username, displayName, avatarUrl, System.currentTimeMillis())
}
