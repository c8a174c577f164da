/*
 * Fills a lazy list scope with one item per chat in the current list. It holds every piece of
 * state and every callback the row content needs, and passes them unchanged to
 * ChatListItemContent. It does no work of its own beyond reading the chat snapshot and setting the
 * item count.
 */
package app.chat.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * The field order matches the positional arguments in the items call below. Because many fields
 * share a type, such as the MutableState<Boolean> values, reordering one list without the other
 * still compiles but silently swaps state between roles.
 */
class ChatListContent(
    private val chats: State<List<Chat>>,
    private val viewModel: ChatViewModel,
    private val compact: Boolean,
    private val selectable: Boolean,
    private val listConfig: MotionEffectsPolicy,
    private val searchQuery: MutableState<String>,
    private val modifier: SnapshotStateMap,
    private val unreadState: State<Int>,
    private val listModifier: SnapshotStateMap,
    private val itemSpacing: Float,
    private val itemHeight: Float,
    private val isPinned: Boolean,
    private val selectedId: MutableState<String>,
    private val title: String,
    private val draft: MutableState<String>,
    private val typingState: MutableState<Boolean>,
    private val tokens: LayerList,
    private val tokenManager: TokenManager,
    private val onSelect: (Any) -> Unit,
    private val scope: CoroutineScope,
    private val dialogState: TextStyle,
    private val sortOrder: MutableIntState,
    private val isOnline: MutableState<Boolean>,
    private val hasMore: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val avatar: MutableState<Boolean>,
    private val muted: MutableState<Boolean>,
    private val listState: MutableState<Boolean>,
    private val lazyState: SnackbarHostState,
    private val focusState: MutableState<Boolean>
) : (LazyListScope.() -> Unit) {
    override fun invoke(lazyListScope: LazyListScope) {
        // The list is read once, so the count, both lambdas and the row content all capture the
        // same snapshot; an empty list gives zero items and no row calls.
        val list = chats.value
        val size = list.size
        // By the items(count, key, contentType, itemContent) signature, the two LazyItemKeyLambda
        // objects act as the key and content-type functions, and ChatListItemContent is the
        // per-index content.
        lazyListScope.items(size, LazyItemKeyLambda(2, list), LazyItemKeyLambda(3, list), ChatListItemContent(list, viewModel, compact, selectable, listConfig, searchQuery, modifier, unreadState, listModifier, itemSpacing, itemHeight, isPinned, selectedId, title, draft, typingState, tokens, tokenManager, onSelect, scope, dialogState, sortOrder, isOnline, hasMore, errorState, pending, avatar, muted, listState, lazyState, focusState))
    }
}
