/*
 * Sends one like or unlike for a post as a suspending call, with the stored token as a Bearer
 * header; exceptions are caught and dropped, so callers get no result.
 */
package app.chat.ui

import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

class LikePostAction(
    private val tokenManager: TokenManager,
    private val post: Post,
    private val liked: Boolean
) {
    suspend operator fun invoke() {
        try {
            // With no stored token it returns before any request is made.
            val token = tokenManager.getToken() ?: return
            RetrofitClient.getInstance().likePost(
                "Bearer $token",
                post.id,
                mapOf("liked" to liked)
            )
        } catch (e: Exception) { /* ignored */ }
    }
}
