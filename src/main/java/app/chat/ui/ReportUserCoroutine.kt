/*
 * Reports a user to the server about a message and tells the user the outcome through a snackbar.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import retrofit2.Response

suspend fun reportUser(
    tokenManager: TokenManager,
    controllerToken: Int,
    reason: String,
    messageId: Int,
    reasonOnSuccess: String,
    reasonOnFailure: String,
    snackbarState: SnackbarHostState,
) {
    val result: Response<*>
    try {
        // With no token the function returns before any request and shows no snackbar.
        val token = tokenManager.token ?: return
        val map = mapOf<String, Any>("reason" to reason, "messageId" to messageId)
        result = RetrofitClient.instance.reportUser("Bearer $token", controllerToken, map)
    } catch (e: Exception) {
        snackbarState.showSnackbar(reasonOnFailure)
        return
    }
    try {
        // A response outside the 2xx range counts as failure, just like an exception from the
        // request.
        val message = if (result.isSuccessful) reasonOnSuccess else reasonOnFailure
        snackbarState.showSnackbar(message)
        return
    } catch (e: Exception) {
        // fall through to the failure message
    }
    // Reached only when showing the first snackbar throws, and it then shows the failure text.
    snackbarState.showSnackbar(reasonOnFailure)
}
