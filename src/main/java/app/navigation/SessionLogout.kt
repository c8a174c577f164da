package app.navigation

import com.dranevio.messenger.network.RefreshRequest
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Ends the session: the server is asked to revoke the refresh token (while the access token is
 * still there to authorise the call; a failure does not keep the user signed in), then both tokens
 * are dropped and onLoggedOut runs on the scope's thread.
 */
fun logout(tokenManager: TokenManager, scope: CoroutineScope, onLoggedOut: () -> Unit): Job = scope.launch {
    val refreshToken = tokenManager.refreshToken
    if (refreshToken != null) {
        try {
            RetrofitClient.getInstance().logout(RefreshRequest(refreshToken))
        } catch (e: Exception) {
        }
    }
    tokenManager.clearTokens()
    onLoggedOut()
}
