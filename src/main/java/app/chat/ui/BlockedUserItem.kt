/*
 * Draws one row of a lazy blocked-user list: the index picks the user, and a remembered unblock
 * callback is built from that user with the shared scope, token manager, messages and list state.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.BlockedUser
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope

/**
 * Item displayed for a blocked user with an unblock action.
 */
class BlockedUserItem(
    private val blockedUsers: List<BlockedUser>,
    private val scope: CoroutineScope,
    private val tokenManager: TokenManager,
    private val context: Context,
    private val successMessage: String,
    private val errorMessage: String,
    private val blockedUsersState: MutableState<List<BlockedUser>>
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    /**
     * At run time a composable lambda with a receiver and one parameter also takes the Composer
     * and change flags, so the cast lets invoke forward all four arguments.
     */
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (LazyItemScope, Int, Composer, Int) -> Unit)(item, index, composer, changed)
    /**
     * index must be within blockedUsers or the lookup throws; the callback is rebuilt only when
     * one of the remember keys, including the user, changes.
     */
    private val body: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val user = blockedUsers[index]
        val onClick = remember(scope, tokenManager, context, successMessage, errorMessage, user) {
            ChatComposerAction(
                user,
                scope,
                tokenManager,
                context,
                successMessage,
                errorMessage,
                @Suppress("UNCHECKED_CAST") (blockedUsersState as MutableState<Any?>)
            )
        }
        
        BlockedUserRow(user, onUnblock = onClick)
    }
}
