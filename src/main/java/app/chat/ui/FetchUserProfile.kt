/*
 * Loads a user profile with the stored bearer token into a Compose state, and clears the loading
 * flag once a request is attempted.
 */
package app.chat.ui

import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User
import androidx.compose.runtime.MutableState

suspend fun fetchUserProfile(tokenManager: TokenManager, userId: Int, userState: MutableState<User?>, loadingState: MutableState<Boolean>) {
    // With no token, the function returns before the try block, so loadingState stays unchanged.
    val token = tokenManager.getToken() ?: return
    try {
        val r = RetrofitClient.getInstance().getUserProfile("Bearer $token", userId)
        if (r.isSuccessful) userState.value = r.body()
    } catch (_: Exception) {
    } finally {
        loadingState.value = false
    }
}
