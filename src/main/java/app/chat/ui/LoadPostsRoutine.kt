/*
 * Loads a user's posts once while stage is 1, storing the list in postsState and setting
 * hasLoaded.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User

internal suspend fun loadPostsRoutine(
    tokenManager: TokenManager,
    user: User,
    stage: MutableState<Int>,
    hasLoaded: MutableState<Boolean>,
    postsState: MutableState<List<Any>>
) {
    if (stage.value != 1 || hasLoaded.value) return
    val token = tokenManager.token ?: return
    try {
        val resp = RetrofitClient.instance.getPosts("Bearer $token", user.id)
        // On a non-success response or an exception, hasLoaded stays false, so a later call
        // retries.
        if (resp.isSuccessful) {
            postsState.value = resp.body() ?: emptyList()
            hasLoaded.value = true
        }
    } catch (_: Exception) {}
}
