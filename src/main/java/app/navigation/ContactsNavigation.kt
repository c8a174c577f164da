package app.navigation

import androidx.navigation.NavHostController
import com.dranevio.messenger.network.FriendUser

/** Variant 1: opens the direct chat with the tapped friend (Home's search panel). */
class ContactsNavigation(private val navController: NavHostController, private val variant: Int) : (FriendUser) -> Unit {
    override fun invoke(friend: FriendUser) {
        when (variant) {
            // The display name falls back to the username. Other variants do nothing.
            1 -> ChatNavigation(navController, 1)(friend.id, friend.display_name ?: friend.username, friend.avatar_url)
        }
    }
}
