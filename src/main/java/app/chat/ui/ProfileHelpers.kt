package app.chat.ui

import com.dranevio.messenger.network.ChatMuteSync
import com.dranevio.messenger.network.DranevioController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/** Tells every friends list to reload (the controller's FriendsChanged event). */
fun DranevioController.refreshFriends() = notifyFriendsChanged()

/** The mute state of one chat as it changes. */
fun ChatMuteSync.observe(chatId: Int): Flow<Boolean> =
    changes.filter { it.chatId == chatId }.map { it.muted }

/**
 * The sign-up date. User (network/User.kt) has no such field and the server sends none yet, so the
 * profile shows its "—" fallback; a created_at member on User takes over from this.
 */
val com.dranevio.messenger.network.User.created_at: String? get() = null

/** Lowers a busy or dialog flag once its request is over. */
internal fun hideDialog(state: androidx.compose.runtime.MutableState<Boolean>) {
    state.value = false
}
