package app.messenger.glue

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.dranevio.messenger.R
import com.dranevio.messenger.data.DranevioDatabase
import com.dranevio.messenger.data.toChat
import kotlinx.coroutines.launch
import com.dranevio.messenger.network.User

/**
 * Callbacks of the chat list and the profile, chosen by kind:
 * 16: opens the chat with the given id (first = the activity, second = the NavHostController);
 * 17: from a profile's Message button, closes the profile (first = its dismiss) and opens the
 * direct chat with the user through second, an (userId, title, avatarUrl) opener;
 * 29: the gallery picker's lifecycle effect, run through [effect] (first = the LifecycleOwner,
 * second = the picker's refresh counter).
 */
class MessengerCallback(private val first: Any?, private val kind: Int, private val second: Any?) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            16 -> {
                // The list hands over the id only; the cached chat gives the screen its title, kind and peer.
                val activity = first as androidx.activity.ComponentActivity
                activity.lifecycleScope.launch {
                    // arg must be an Int chat id. The lookup runs on the activity's lifecycle
                    // scope, so it is cancelled if the activity is destroyed first.
                    val chat = DranevioDatabase.get(activity).chatDao().getById(arg as Int)?.toChat()
                    (second as NavHostController).navigate(if (chat == null) "chat/$arg" else {
                        val title = app.chat.ui2.chatTitle(chat, activity.getString(R.string.chat_name_self))
                        "chat/$arg?title=${Uri.encode(title)}&isChannel=${chat.is_channel}&isGroup=${chat.is_group}&isSelf=${chat.is_self}" +
                            "&avatarUrl=${Uri.encode(chat.avatar_url ?: chat.other_avatar_url.orEmpty())}&memberCount=${chat.member_count ?: -1}" +
                            (chat.other_user_id?.let { "&otherUserId=$it" } ?: "")
                    })
                }
            }
            17 -> {
                // arg must be a User. The display name falls back to the username.
                val user = arg as User
                @Suppress("UNCHECKED_CAST")
                (first as () -> Unit)()
                @Suppress("UNCHECKED_CAST")
                (second as (Int, String?, String?) -> Unit)(user.id, user.display_name ?: user.username, user.avatar_url)
            }
        }
    }

    /**
     * Kind 29, a DisposableEffect body: each time the owner resumes (e.g. back from the system
     * settings, where media access may have been granted or revoked) the refresh counter is bumped
     * so the picker re-reads its permission grants. The observer is removed on dispose.
     */
    fun effect(scope: DisposableEffectScope): DisposableEffectResult {
        // Any other kind throws IllegalStateException here.
        check(kind == 29) { "MessengerCallback kind $kind is not an effect" }
        val owner = first as LifecycleOwner
        val refreshKey = second as MutableIntState
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Only the change matters: each resume yields a new value, so readers keyed on it
                // run again.
                refreshKey.intValue = refreshKey.intValue + 1
            }
        }
        owner.lifecycle.addObserver(observer)
        // Without this removal the observer would stay on the owner's lifecycle and keep bumping
        // the counter after the picker has left.
        return scope.onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
