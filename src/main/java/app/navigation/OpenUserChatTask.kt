/*
 * Fetches a user's profile with the stored bearer token and opens a one-to-one chat destination
 * titled with that user's name.
 */
package app.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.RetrofitClient

class OpenUserChatTask(private val activity: MainActivity, private val userId: Int, private val navController: NavHostController) {
    suspend fun run() {
        val safeManager = activity.tokenManager
        // With no stored token the task returns without making a request.
        val token = safeManager.getToken() ?: return
        try {
            val response = RetrofitClient.getInstance().getUserProfile("Bearer $token", userId)
            // A failed response, a null body or any thrown exception ends the task without
            // navigating.
            if (response.isSuccessful) {
                val user = response.body() ?: return
                val displayName = user.display_name
                // Falls back to the username when there is no display name. Uri.encode stops
                // spaces and reserved characters from breaking the query string.
                val title = Uri.encode(displayName ?: user.username)
                val avatarUrl = Uri.encode(user.avatar_url ?: "")
                // The avatar value is empty when the user has no URL, and ChatMessagesRoute turns
                // that into null. It likewise turns memberCount=-1 into null.
                navController.navigate("chat/-1?title=$title&isChannel=false&isGroup=false&otherUserId=${user.id}&avatarUrl=$avatarUrl&memberCount=-1", app.navigation.NavActionLambda.navigateHomeKeepState)
            }
        } catch (e: Exception) {
        }
    }
}
