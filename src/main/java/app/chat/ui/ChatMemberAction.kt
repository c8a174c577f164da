/*
 * One no-argument action in which kind picks a behavior over seven untyped slots. Kind 0 clears a
 * flag, resets a text state and launches a report coroutine. Kind 1 reads a token and launches
 * member removal. Any other kind builds a ViewFactoryHolder and returns its layout node. The casts
 * in each branch fix what every slot must hold, so slots filled for the wrong kind throw
 * ClassCastException when invoked.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.node.Owner
import androidx.compose.ui.viewinterop.ViewFactoryHolder
import app.chat.ui2.RemoveMemberCoroutine
import com.dranevio.messenger.network.ChatMember
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatMemberAction(
    private val scope: Any?,
    private val flagState: Any?,
    private val tokenState: Any?,
    private val target: Any?,
    private val index: Int,
    private val context: Any?,
    private val kind: Int
) : () -> Any {

    /**
     * Typed constructor for removal. It always sets kind 1, with the member in target and the
     * Android context in context.
     */
    constructor(
        member: ChatMember,
        context: Context,
        scope: kotlinx.coroutines.CoroutineScope,
        index: Int,
        flagState: MutableState<*>,
        tokenState: MutableState<*>
    ) : this(scope, flagState, tokenState, member, index, context, 1)

    // The meaning of the stored values depends on which action kind was requested.
    override fun invoke(): Any = when (kind) {
        // Kind 0, built by JoinButtonContent: hides the flag, sets the text state to "none" and
        // then launches ReportUserCoroutine2 with that same state.
        0 -> {
            (flagState as MutableState<Boolean>).value = false
            val state = tokenState as MutableState<String>
            state.value = "none"
            val manager = target as TokenManager
            val controller = context as DranevioController
            (scope as CoroutineScope).launch { ReportUserCoroutine2(manager, index, controller, state) }
            Unit
        }
        1 -> {
            val token = TokenManager(context as Context).getToken()
            // Without a token no removal is launched, but the token state below is still cleared
            // to null.
            if (token != null) {
                val member = target as ChatMember
                val state = flagState as MutableState<Boolean>
                (scope as CoroutineScope).launch { RemoveMemberCoroutine(token, index, member, state) }
            }
            (tokenState as MutableState<Any?>).value = null
            Unit
        }
        else -> ViewFactoryHolder(
            scope as Context,
            flagState as (Context) -> View,
            tokenState as CompositionContext?,
            target as SaveableStateRegistry?,
            index,
            context as Owner
        ).layoutNode
    }
}
