/*
 * Renders one chat message row by reading the caller's shared state holders, deriving the flags
 * MessageBubble expects and wrapping the row's actions in remembered callback objects, all inside
 * a Column. Reading the MutableState, MutableIntState and SnapshotStateMap fields during
 * composition subscribes the row to recomposition when they change. The callbacks hold those same
 * holders, so they can write back later. A comments button follows the bubble only under the
 * editing condition below.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.callbacks.TripleCallback
import app.chat.ui.ChatComposables
import app.chat.ui2.ChatMessageUiModel
import app.chat.ui2.MessageBubble
import app.common.MapCallback
import app.common.ViewModelCallback
import app.handlers.MessageStateHandler
import app.media.LayerList
import app.listeners.CommentsOpenAction
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.VolatileMessageState
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the inputs for one row; the state holders belong to the caller and may be shared, so
 * writes made through any callback built here show wherever those holders are read.
 */
class MessageBubbleContent(
    val isCompact: Boolean,
    val modifier: Modifier,
    val isHighlighted: Boolean,
    val isEditing: Boolean,
    val bubbleStyle: ChatMessageUiModel,
    val message: Message,
    val messageHeights: SnapshotStateMap<Int, Float>,
    val volatileState: VolatileMessageState,
    val isSending: Boolean,
    val isFirstInGroup: Boolean,
    val bubbleWidth: Float,
    val bubbleSpacing: Float,
    val hasComments: Boolean,
    val expandedIds: MutableState<Set<Int>>,
    val viewModel: ChatViewModel,
    val isOwnMessage: Boolean,
    val searchQuery: String,
    val activeMessageId: MutableState<Int?>,
    val pendingFlag: MutableState<Boolean>,
    val repository: LayerList,
    val tokenManager: TokenManager,
    val onClick: (Int) -> Unit,
    val coroutineScope: CoroutineScope,
    val bubbleTheme: ChatComposables,
    val unreadState: MutableIntState,
    val lastMessageState: MutableState<Message?>,
    val isDeletedState: MutableState<Boolean>,
    val highlightState: MutableState<Boolean>,
    val reactionsState: MutableState<Boolean>,
    val menuState: MutableState<Boolean>,
    val editState: MutableState<Boolean>,
    val onForward: MutableState<Boolean>,
    val scrollState: SnackbarHostState,
    val onRetry: MutableState<Boolean>,
) {
    /**
     * Must be called from composition because it uses remember, which ties each callback to this
     * call's position in the tree.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column {
            // Compact rows get 2 dp of top spacing instead of 7, and that padding comes before the
            // caller's modifier in the chain.
            val paddingTop: Int = if (isCompact) 2 else 7
            // Holds bubbleStyle.isOwn as is; it decides isPinned and is passed to the comments
            // button.
            val hasMeaningfulText = bubbleStyle.isOwn
            val isThread = isHighlighted || isEditing

            // Example: highlighted, not editing and isOwn false gives isThread true and isPinned
            // true, while the same row with isOwn true gives isPinned false.
            val isPinned = isThread && !hasMeaningfulText

            val lastMessage = lastMessageState.value
            // Selected when unreadState holds this id, or when lastMessageState points at this id
            // and isDeletedState is false; a null last message leaves only the first test.
            val isSelected = unreadState.intValue == message.id ||
                (lastMessage != null && lastMessage.id == message.id && !isDeletedState.value)

            val isExpanded = expandedIds.value.contains(message.id)

            val activeId = activeMessageId.value
            val resolved = messageHeights[message.id]
            // A message with no recorded height yields 0f instead of null, so MessageBubble always
            // gets a number.
            val value = resolved ?: 0f

            val isActive = highlightState.value
            // True only while this message is the active one and pendingFlag is false; a null
            // activeId never matches.
            val isSource = activeId == message.id && !pendingFlag.value

            // The key list of each remember decides when its callback is rebuilt: keyed callbacks
            // are recreated when any key changes, while unkeyed ones such as lastMessageCallback
            // keep the holders captured on first composition.
            val expandAction = remember(expandedIds, message) { MessageStateAction(message, expandedIds, 0) }
            val lastMessageCallback = remember { StatePairCallback(lastMessageState, isDeletedState, 0) }
            val reactionsCallback = remember(message) { TripleCallback(message, reactionsState, lastMessageState, 7) }
            val menuAction = remember(message) { MessageStateAction(message, menuState, 1) }
            val viewModelCallback = remember(viewModel) { ChatViewModelCallback(viewModel) }
            val textCallback = remember(isOwnMessage, searchQuery, message) {
                MessageTextCallback(isOwnMessage, searchQuery, message, editState)
            }
            val forwardHandler = remember(message) { MessageStateHandler(message, 1, onForward) }
            val activeMessageCallback = remember(activeMessageId, pendingFlag) {
                StatePairCallback(activeMessageId, pendingFlag, 1)
            }
            val highlightAction = remember { SingleStateAction(highlightState, 1) }
            val heightCallback = remember(messageHeights) { MapCallback(5, messageHeights) }
            val heightsUpdateCallback = remember(activeMessageId, pendingFlag, messageHeights) {
                TripleCallback(messageHeights, activeMessageId, pendingFlag, 5)
            }
            val openAction = remember(repository, tokenManager, viewModel, onClick, isHighlighted, isEditing, message) {
                MessageOpenAction(message, repository, tokenManager, viewModel, onClick, isHighlighted, isEditing, 0)
            }
            // Unlike the two MessageOpenAction instances, this one does not capture message, so it
            // is kept when only the message changes.
            val scopedOpenCallback = remember(coroutineScope, tokenManager, repository, viewModel, onClick, isHighlighted, isEditing) {
                ScopedOpenCallback(coroutineScope, tokenManager, repository, viewModel, onClick, isHighlighted, isEditing)
            }
            // Takes the same inputs as openAction; only the final argument differs, 1 instead of
            // 0.
            val secondaryOpenAction = remember(message, repository, tokenManager, viewModel, onClick, isHighlighted, isEditing) {
                MessageOpenAction(message, repository, tokenManager, viewModel, onClick, isHighlighted, isEditing, 1)
            }
            val snackbarCallback = remember(viewModel, coroutineScope) {
                TripleCallback(viewModel, coroutineScope, scrollState, 6)
            }
            val viewModelAction = remember(viewModel) { ViewModelCallback(18, viewModel) }
            val retryCallback = remember { SingleStateCallback(onRetry, 1) }
            val messageCallback = remember(viewModel, message) { MessageViewModelCallback(viewModel, message, 0) }

            // All arguments are positional, so their order must match MessageBubble's parameters
            // exactly; swapping adjacent Booleans would still compile.
            MessageBubble(
                Modifier.padding(top = paddingTop.dp).then(modifier),
                message,
                bubbleStyle,
                volatileState,
                isSending,
                isPinned,
                isThread,
                isCompact,
                isFirstInGroup,
                isSelected,
                bubbleWidth,
                bubbleSpacing,
                hasComments,
                isExpanded,
                expandAction,
                lastMessageCallback,
                reactionsCallback,
                menuAction,
                viewModelCallback,
                textCallback,
                forwardHandler,
                activeId,
                value,
                isActive,
                isSource,
                activeMessageCallback,
                highlightAction,
                heightCallback,
                heightsUpdateCallback,
                openAction,
                scopedOpenCallback,
                secondaryOpenAction,
                bubbleTheme,
                snackbarCallback,
                viewModelAction,
                retryCallback,
                messageCallback,
            )

            // Comments entry below the bubble
            if (isEditing && message.id > 0 && message.commentsEffectivelyEnabled) {
                val count = message.comment_count

                // Rebuilt when repository, viewModel or message changes, so a new message object
                // gets a new action.
                val onOpenComments = remember(repository, viewModel, message) {
                    CommentsOpenAction(message, repository, viewModel, 4)
                }
                CommentsButton(count, hasMeaningfulText, onOpenComments)
            }
        }
    }
}
