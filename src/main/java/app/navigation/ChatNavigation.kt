/*
 * Turns a tap into navigation to the chat destination, building the route from three untyped
 * arguments whose meaning depends on the variant.
 */
package app.navigation

import android.net.Uri
import androidx.navigation.NavHostController

class ChatNavigation(private val navController: NavHostController, private val variant: Int) : (Any?, Any?, Any?) -> Unit {
    // Variant 0 opens a group chat or channel by id; other variants open a direct chat with a user.
    override fun invoke(number: Any?, text: Any?, option: Any?) {
        if (this.variant != 0) {
            val id = number as Int
            // Percent-encoding keeps characters such as & or ? in the title from breaking the
            // query, e.g. "A&B" becomes "A%26B"; a null title falls back to the default text.
            val title = Uri.encode(text as String? ?: "Чат")
            val avatarUrl = Uri.encode(option as String? ?: "")
            // A direct chat uses chat id -1 and names the peer through otherUserId.
            val route = "chat/-1?title=$title&isChannel=false&isGroup=false&otherUserId=$id&avatarUrl=$avatarUrl&memberCount=-1"
            this.navController.navigate(route)
            return
        }
        // All three arguments must be non-null and of these exact types, or the casts throw.
        val chatId = number as Int
        val title2 = text as String
        val isChannel = option as Boolean
        val titlePart = Uri.encode(title2)
        val route2 = "chat/$chatId?title=$titlePart&isChannel=$isChannel&isGroup=true&otherUserId=-1&avatarUrl=&memberCount=-1"
        this.navController.navigate(route2)
    }
}
