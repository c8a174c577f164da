/*
 * Reports a user to the server with the stored token and the reason as a one-entry map, shows a
 * short toast with the success or error text, and passes isSending to hideDialog on every path.
 */
package app.chat.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User

internal suspend fun ReportUserCoroutine2(
    tokenManager: TokenManager,
    targetUser: User,
    reason: String,
    context: Context,
    successMessage: String,
    errorMessage: String,
    isSending: MutableState<Boolean>
) {
    try {
        val token = tokenManager.getToken()
        // With no token nothing is sent and no toast appears; only the finally step runs.
        if (token != null) {
            val response = RetrofitClient.getInstance().reportUser(
                "Bearer $token",
                targetUser.getId(),
                mapOf("reason" to reason)
            )
            if (response.isSuccessful) {
                Toast.makeText(context, successMessage, 0).show()
            } else {
                Toast.makeText(context, errorMessage, 0).show()
            }
        }
    } catch (e: Exception) {
        // Any thrown exception gets the same error toast as a non-success response.
        Toast.makeText(context, errorMessage, 0).show()
    } finally {
        hideDialog(isSending)
    }
}
