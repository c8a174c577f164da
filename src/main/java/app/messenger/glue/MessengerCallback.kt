package app.messenger.glue

import androidx.navigation.NavHostController
import com.dranevio.messenger.network.User

/**
 * Callbacks of the chat list and the profile, chosen by kind:
 * 16: opens the chat with the given id (first = the activity, second = the NavHostController);
 * 17: from a profile's Message button, closes the profile (first = its dismiss) and opens the
 * direct chat with the user through second, an (userId, title, avatarUrl) opener.
 */
class MessengerCallback(private val first: Any?, private val kind: Int, private val second: Any?) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            16 -> (second as NavHostController).navigate("chat/${arg as Int}")
            17 -> {
                val user = arg as User
                @Suppress("UNCHECKED_CAST")
                (first as () -> Unit)()
                @Suppress("UNCHECKED_CAST")
                (second as (Int, String?, String?) -> Unit)(user.id, user.display_name ?: user.username, user.avatar_url)
            }
        }
    }
}
