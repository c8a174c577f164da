/*
 * Draws one row of a lazy friend list. The friend is taken from friends at the given index and
 * marked by whether its id is in friendIds. It also gets accept and reject click actions that wrap
 * onAccept and onReject for that friend. Each action is remembered in its own group and rebuilt
 * only when its callback instance or the friend changes.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.dranevio.messenger.network.FriendUser

class FriendListItemLambda(
    private val friends: List<FriendUser>,
    private val friendIds: Set<Int?>,
    private val onAccept: Function1<Int, Unit>,
    private val onReject: Function1<Int, Unit>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty: Int = changed
        // When the caller left the bits masked by 6 unset, the composer compares scope and adds 4
        // on a change or 2 otherwise. The index check works the same way with 48, adding 32 or 16.
        if ((changed and 6) == 0) {
            dirty = changed or if (composer.changed(scope)) 4 else 2
        }

        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }

        // The row is skipped only when dirty masked by 147 equals 146 and the composer is
        // skipping. In every other case it is drawn.
        if ((dirty and 147) != 146 || !composer.skipping) {
            // index must be a valid position in friends, so the lazy list has to be sized from
            // this same list.
            val friend: FriendUser = friends[index]
            // A friend whose id is not in friendIds is drawn with isFriend false.
            val isFriend: Boolean = friendIds.contains(friend.id)
            composer.startReplaceGroup(1761283811)
            val acceptChanged = composer.changedInstance(onAccept) or composer.changed(friend)
            var acceptAction: Any? = composer.rememberedValue()
            if (acceptChanged || acceptAction === Composer.Empty) {
                // FriendActionLambda gets 0 here and 1 for reject, binding the callback to this
                // friend.
                acceptAction = FriendActionLambda(onAccept, friend, 0)
                composer.updateRememberedValue(acceptAction)
            }

            val onAcceptClick = acceptAction as Function0<Unit>
            composer.endReplaceGroup()
            composer.startReplaceGroup(1761283878)
            val rejectChanged = composer.changedInstance(onReject) or composer.changed(friend)
            var rejectAction: Any? = composer.rememberedValue()
            if (rejectChanged || rejectAction === Composer.Empty) {
                rejectAction = FriendActionLambda(onReject, friend, 1)
                composer.updateRememberedValue(rejectAction)
            }

            val onRejectClick = rejectAction as Function0<Unit>
            composer.endReplaceGroup()
            // Both remembered actions are passed to drawFriendRow together with the friend and its
            // isFriend flag.
            ContactsScreenKt.drawFriendRow(friend, isFriend, onAcceptClick, onRejectClick, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
