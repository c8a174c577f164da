/*
 * Renders one row of a lazy friend list. It folds whether the item scope and index changed into
 * the dirty flags, skips the row when nothing changed, and otherwise looks up the friend at that
 * index. It then remembers a click callback bound to that friend and draws FriendPickRow with it.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.dranevio.messenger.network.FriendUser

class FriendListItemLambda2(val friends: List<FriendUser>, val onFriendClick: (FriendUser) -> Unit) : (LazyItemScope, Int, Composer, Int) -> Unit {
    public operator override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // If the caller has not already reported the scope's state in bits 6, ask the composer: 4
        // means changed, 2 means unchanged.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // The same for the index in bits 0x30: 32 means changed, 16 means unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Neither the scope nor the index changed: skip this item.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Throws if index is outside friends, so the list must cover every index the lazy list
        // requests.
        val friend = friends.get(index)
        composer.startReplaceableGroup(1874934003)
        val callback = onFriendClick
        // The callback is rebuilt when either the handler instance or the friend changes, so a
        // reused slot never reports a stale friend.
        val invalid = composer.changedInstance(callback) or composer.changed(friend)
        var remembered = composer.rememberedValue()
        if (invalid || remembered == Composer.Empty) {
            remembered = { callback(friend) }  // FriendActionCallback kind 7 (missing): hands the friend to the click handler
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = remembered as () -> Unit
        composer.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST") (friendPickRow as (FriendUser, () -> Unit, Composer, Int) -> Unit)(friend, onClick, composer, 0)
    }
    private val friendPickRow: @Composable (FriendUser, () -> Unit) -> Unit = { user, onClick -> FriendPickRow(user, onClick) }
}
