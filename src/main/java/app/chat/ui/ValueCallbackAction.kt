/*
 * Reads param2 and passes it to param1, with param0 choosing how. Mode 0 casts the value to a
 * User, mode 1 maps a list of gallery items to their uris, and other modes pass a UserInfoState
 * only when it is not null.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import app.chat.ui2.GalleryMediaItem
import app.quality.settings.UserInfoState
import com.dranevio.messenger.network.User

class ValueCallbackAction(
    val param1: Function1<Any?, Unit>,
    val param2: MutableState<Any?>,
    val param0: Int
) : Function0<Unit> {
    override fun invoke() {
        when (param0) {
            0 -> {
                // Unlike the last branch, a null value here fails the cast instead of being
                // skipped.
                val user = param2.value as User
                param1(user)
            }
            1 -> {
                val items = param2.value as List<GalleryMediaItem>
                val uris = items.map { item -> item.uri }
                param1(uris)
            }
            else -> {
                val state = param2.value as UserInfoState?
                if (state != null) param1(state)
            }
        }
    }
}
