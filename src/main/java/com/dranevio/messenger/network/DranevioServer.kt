package com.dranevio.messenger.network

import androidx.compose.runtime.mutableStateOf
import app.chat.ui.FriendRemover
import app.chat.ui.LikePostAction
import retrofit2.Response

/**
 * The server as the profile and media views use it: media paths made absolute, and the profile
 * screen's user, post and friend calls. Each call throws when the server refuses it, so callers
 * can wrap it in runCatching.
 */
object DranevioServer {
    /** A server path such as "/uploads/x.jpg" becomes a full URL; full URLs and local files pass through. */
    fun resolveMediaUrl(url: String): String = when {
        url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:") ||
            url.startsWith("content:") || url.startsWith("/data/") -> url
        else -> RetrofitClient.baseUrl.trimEnd('/') + "/" + url.trimStart('/')
    }

    /**
     * Throws IllegalStateException when no token is stored.
     */
    private fun auth(tokenManager: TokenManager): String =
        "Bearer " + (tokenManager.token ?: throw IllegalStateException("not signed in"))

    /**
     * A non-2xx status or an empty body both throw.
     */
    private fun <T> Response<T>.require(): T {
        if (!isSuccessful) throw IllegalStateException("HTTP ${code()}")
        return body() ?: throw IllegalStateException("empty response")
    }

    /**
     * Only the status is checked; any body is ignored.
     */
    private fun Response<*>.check() {
        if (!isSuccessful) throw IllegalStateException("HTTP ${code()}")
    }

    suspend fun getUser(tokenManager: TokenManager, userId: Int): User =
        RetrofitClient.getInstance().getUserProfile(auth(tokenManager), userId).require()

    suspend fun getUserByUsername(tokenManager: TokenManager, username: String): User =
        RetrofitClient.getInstance().getUserByUsername(auth(tokenManager), username).require()

    suspend fun getUserPosts(tokenManager: TokenManager, userId: Int): List<Post> =
        RetrofitClient.getInstance().getPosts(auth(tokenManager), userId).require()

    /** Likes the post when the user has not yet, else takes the like back; returns the server's copy. */
    suspend fun togglePostLike(tokenManager: TokenManager, postId: Int): Post {
        val api = RetrofitClient.getInstance()
        // The current state is read first to pick the direction, and read again afterwards so the
        // returned copy has the server's count.
        val post = api.getPost(auth(tokenManager), postId).require()
        LikePostAction(tokenManager, post, !post.liked_by_me)()
        return api.getPost(auth(tokenManager), postId).require()
    }

    suspend fun recordPostView(tokenManager: TokenManager, postId: Int) =
        RetrofitClient.getInstance().viewPost(auth(tokenManager), postId).check()

    suspend fun sendFriendRequest(tokenManager: TokenManager, userId: Int) =
        RetrofitClient.getInstance().sendFriendRequest(auth(tokenManager), mapOf("userId" to userId)).check()

    suspend fun acceptFriendRequest(tokenManager: TokenManager, userId: Int) =
        RetrofitClient.getInstance().acceptFriendRequest(auth(tokenManager), userId).check()

    /** An outgoing request is withdrawn through the same call that removes a friend. */
    suspend fun cancelFriendRequest(tokenManager: TokenManager, userId: Int) =
        RetrofitClient.getInstance().removeFriend(auth(tokenManager), userId).check()

    suspend fun removeFriend(tokenManager: TokenManager, userId: Int) {
        val failed = mutableStateOf("")
        FriendRemover(tokenManager, userId, null, failed).remove()
        // FriendRemover writes to failed; anything left in it makes check throw
        // IllegalStateException.
        check(failed.value.isEmpty())
    }

    suspend fun reportUser(tokenManager: TokenManager, userId: Int, reason: String) =
        RetrofitClient.getInstance().reportUser(auth(tokenManager), userId, mapOf("reason" to reason)).check()

    suspend fun setUserBlocked(tokenManager: TokenManager, userId: Int, blocked: Boolean) {
        val api = RetrofitClient.getInstance()
        (if (blocked) api.blockUser(auth(tokenManager), userId) else api.unblockUser(auth(tokenManager), userId)).check()
    }

    suspend fun isChatMuted(tokenManager: TokenManager, chatId: Int): Boolean =
        RetrofitClient.getInstance().getChatInfo(auth(tokenManager), chatId).require().is_muted
}
