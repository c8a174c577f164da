/*
 * Packs one of three row-drawing calls and their arguments into a composable function object that
 * can be stored and invoked later. The public constructors choose the branch: friend-user rows
 * take the caller's tag as kind, and chat rows always get kind 2. invoke casts the stored item and
 * extra value back to the types that branch expects.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.FriendUser

class ActionDispatcher private constructor(
    private val kind: Int,
    private val item: Any,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val other: Any,
    private val changedBits: Int,
) : (@Composable () -> Unit) {

    /**
     * tag becomes kind, so it should be 0 or 1; any other value reaches the chat branch, where the
     * FriendUser cast throws ClassCastException.
     */
    constructor(
        user: FriendUser,
        enabled: Boolean,
        onClick: () -> Unit,
        other: () -> Unit,
        changedBits: Int,
        tag: Int) : this(tag, user, enabled, onClick, other, changedBits)

    constructor(
        chat: Chat,
        enabled: Boolean,
        other: String,
        onClick: () -> Unit,
        changedBits: Int) : this(2, chat, enabled, onClick, other,  changedBits)

    @Composable
    override fun invoke() {
        // other is typed Any, so it holds either a callback or a String, and the cast must match
        // the branch.
        when (kind) {
            0 -> drawFriendRow(item as FriendUser, enabled, onClick, other as () -> Unit)
            1 -> drawOutgoingRow(item as FriendUser, enabled, onClick, other as () -> Unit)
            else -> {
                showForwardChatRow(item as Chat, enabled, other as String, onClick)
            }
        }
    }
}
