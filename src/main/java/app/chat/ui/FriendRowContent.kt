/*
 * Draws one lazy friend-list row. The user at index, which must lie within friends, is checked
 * against selectedIds and passed to drawRequestRow with click, accept and remove actions bound to
 * that user.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.FriendUser

internal class FriendRowContent(
    private val friends: List<FriendUser>,
    private val selectedIds: Set<Int>,
    private val onFriendClick: (FriendUser) -> Unit,
    private val onAcceptClick: (FriendUser) -> Unit,
    private val onRemoveClick: (FriendUser) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val user = friends[index]
        val selected = selectedIds.contains(user.id)
        // Each action is remembered per callback and user, so its wrapper is rebuilt only when
        // either of them changes.
        val onClick = remember(onFriendClick, user) { FriendActionLambda(onFriendClick, user, 4) }
        val onAccept = remember(onAcceptClick, user) { FriendActionLambda(onAcceptClick, user, 5) }
        val onRemove = remember(onRemoveClick, user) { FriendActionLambda(onRemoveClick, user, 6) }
        drawRequestRow(user, selected, onClick, onAccept, onRemove)
    }
}
