/*
 * Unblocks one user through the API and reports the outcome in a toast, and on success also
 * removes the user from the shared list.
 */
package app.chat.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.BlockedUser
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager

/**
 * Coroutine that unblocks a user and removes them from the state list.
 */
suspend fun unblockUserCoroutine(
    tokenManager: TokenManager,
    user: BlockedUser,
    context: Context,
    successMessage: String,
    errorMessage: String,
    blockedUsersState: MutableState<List<BlockedUser>>
) {
    try {
        // With no stored token the function returns silently, without a request or a toast.
        val token = tokenManager.token ?: return
        val response = RetrofitClient.instance.unblockUser("Bearer $token", user.id)
        if (response.isSuccessful) {
            // filter drops every entry with this id and the new list is assigned to the state, so
            // observers of the state see the change.
            blockedUsersState.value = blockedUsersState.value.filter { it.id != user.id }
            Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
    }
}
