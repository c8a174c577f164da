/*
 * Packs the arguments of several Compose callbacks into one class, whose integer kind picks what
 * invoke does. Kind 0 reports a message sender, kind 1 fills the home chat list, kind 2 fills a
 * message list, and any other kind builds a navigation transition. The two secondary constructors
 * set kinds 2 and 3; kinds 0 and 1 come only through the primary constructor. Each branch casts
 * the key and its slots to fixed types, so a slot holding a different class fails with a
 * ClassCastException when invoke runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.chat.ui

import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.FriendRequestUser
import com.dranevio.messenger.network.HomeViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.TokenManager

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import app.ui.ReportReason
import java.util.SortedMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The seven slots are untyped and their meaning depends on kind; e.g. thirdArg is the menu state
 * for kind 2 but the predictive-back flag for kind 3.
 */
private class HomeScreenLambda(
    private val kind: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val fourthArg: Any?,
    private val fifthArg: Any?,
    private val sixthArg: Any?,
    private val seventhArg: Any?
) {
    /**
     * Kind 2 stores menuMessage in thirdArg and myBubbleColorSet in fourthArg, out of parameter
     * order, to match the casts in invoke.
     */
    constructor(
        visibleMessages: List<Message>,
        viewModel: HomeViewModel,
        myBubbleColorSet: Set<Color>,
        bubbleStyle: Int?,
        onReportMessage: (Message) -> Unit,
        menuMessage: MutableState<Message?>,
        reportTarget: MutableState<Message?>
    ) : this(
        kind = 2,
        firstArg = visibleMessages,
        secondArg = viewModel,
        thirdArg = menuMessage,
        fourthArg = myBubbleColorSet,
        fifthArg = bubbleStyle,
        sixthArg = onReportMessage,
        seventhArg = reportTarget
    )

    /**
     * Kind 3 puts inPredictiveBack in thirdArg and the three transition lambdas in slots four to
     * six, where the else branch reads them.
     */
    constructor(
        zIndices: MutableMap<String, Float>,
        composeNavigator: ComposeNavigator,
        finalEnter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
        finalExit: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
        finalSizeTransform: AnimatedContentTransitionScope<NavBackStackEntry>.() -> SizeTransform?,
        visibleEntries: State<List<NavBackStackEntry>>,
        inPredictiveBack: MutableState<Boolean>
    ) : this(
        kind = 3,
        firstArg = zIndices,
        secondArg = composeNavigator,
        thirdArg = inPredictiveBack,
        fourthArg = finalEnter,
        fifthArg = finalExit,
        sixthArg = finalSizeTransform,
        seventhArg = visibleEntries
    )

    /**
     * The key is a report reason, a LazyListScope or a transition scope, depending on kind. The
     * result is Unit for kinds 0 to 2 and a ContentTransform otherwise.
     */
    operator fun invoke(key: Any): Any = when (kind) {
        0 -> {
            val reason = key as ReportReason
            val message = firstArg as Message
            val senderId = message.sender_id
            val messageId = message.id
            (thirdArg as MutableState<Message?>).value = null
            val successText = seventhArg as String
            val tokenManager = fourthArg as TokenManager
            val snackbarHostState = fifthArg as SnackbarHostState
            val errorText = sixthArg as String
            (secondArg as CoroutineScope).launch {
                // Runs in the scope taken from secondArg; invoke returns without waiting for the
                // report to finish.
                reportMessageSender(
                    tokenManager,
                    senderId,
                    reason,
                    messageId,
                    snackbarHostState,
                    errorText,
                    successText
                )
            }
            Unit
        }
        1 -> {
            val scope = key as LazyListScope
            val groupedChats = firstArg as SortedMap<String, List<Chat>>
            val outgoingFriendRequests = secondArg as List<FriendRequestUser>
            val incomingFriendRequests = thirdArg as List<FriendRequestUser>
            val onOpenFriendRequests = fourthArg as () -> Unit
            // The requests entry always comes first, ahead of every letter group, under a fixed
            // key.
            scope.item(key = "requests-entry") {
                RequestsHeader(
                    outgoingRequests = outgoingFriendRequests,
                    incomingRequests = incomingFriendRequests,
                    onOpenRequests = onOpenFriendRequests
                )
            }
            // SortedMap iteration yields groups in key order. Each group adds a header keyed
            // hdr-<letter> followed by its chats keyed by chat id, so chat ids must be unique
            // across all groups or the lazy list rejects the duplicate keys.
            groupedChats.forEach { (header, chats) ->
                val letter = header
                val letterChats = chats

                scope.item(key = "hdr-$letter") {
                    LetterHeaderItem(text = letter)
                }

                // These casts run once per group rather than once per invoke, giving the same
                // values each time.
                val onMarkChatAsRead = this@HomeScreenLambda.seventhArg as (Chat) -> Unit
                val selectedChats = this@HomeScreenLambda.fifthArg as Set<Int>
                val onArchiveChat = this@HomeScreenLambda.sixthArg as (Chat) -> Unit
                scope.items(
                    letterChats,
                    key = { chat -> chat.id }
                ) { chat ->
                    ChatListItemSwipeable(
                        chat = chat,
                        selectedChats = selectedChats,
                        onArchiveChat = { onArchiveChat(it) },
                        onMarkRead = { onMarkChatAsRead(it) }
                    )
                }
            }
            Unit
        }
        2 -> {
            val listScope = key as LazyListScope
            val visibleMessages = firstArg as List<Message>
            val bubbleStyle = fifthArg as Int?
            val onReportMessage = sixthArg as (Message) -> Unit
            val viewModel = secondArg as HomeViewModel
            val myBubbleColorSet = fourthArg as Set<Color>
            val menuMessage = thirdArg as MutableState<Message?>
            val reportTarget = seventhArg as MutableState<Message?>
            // Each message is keyed by its id, so ids must be unique within visibleMessages.
            listScope.items(
                visibleMessages,
                key = { msg -> msg.id }
            ) { msg ->
            MessageBubble(
                msg = msg,
                viewModel = viewModel,
                myBubbleColorSet = myBubbleColorSet,
                bubbleStyle = bubbleStyle,
                onReportMessage = onReportMessage,
                menuMessage = menuMessage,
                reportTarget = reportTarget
            )
            }
            Unit
        }
        else -> {
            val scope = key as AnimatedContentTransitionScope<NavBackStackEntry>
            val visibleEntries = seventhArg as State<List<NavBackStackEntry>>
            // Only a transition leaving an entry that is still in the visible list animates;
            // otherwise both transitions are None.
            if (visibleEntries.value.contains(scope.initialState)) {
                val zIndices = firstArg as MutableMap<String, Float>
                // An entry seen for the first time starts at z-index 0, and that value is
                // recorded.
                val initialZIndex = zIndices[scope.initialState.id]
                    ?: 0f.also { zIndices[scope.initialState.id] = 0f }
                // Forward navigation stacks the new entry above; pops and predictive back go beneath.
                val targetZIndex = when {
                    // The same id keeps its layer. Otherwise, starting from an entry at 2, moving
                    // forward gives 3, and a pop or predictive back gives 1.
                    scope.targetState.id == scope.initialState.id -> initialZIndex
                    (secondArg as ComposeNavigator).isPop.value ||
                        (thirdArg as MutableState<Boolean>).value -> initialZIndex - 1f
                    else -> initialZIndex + 1f
                }
                // The target's z-index is stored, so the next transition away from it starts at
                // this value.
                zIndices[scope.targetState.id] = targetZIndex
                // The enter, exit and size transforms come from the slot lambdas applied to the
                // same scope, paired with the computed z-index.
                ContentTransform(
                    (fourthArg as (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition))(scope),
                    (fifthArg as (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition))(scope),
                    targetZIndex,
                    (sixthArg as (AnimatedContentTransitionScope<NavBackStackEntry>.() -> SizeTransform?))(scope)
                )
            } else {
                EnterTransition.None togetherWith ExitTransition.None
            }
        }
    }
}
