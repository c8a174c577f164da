/*
 * Draws one row of a chat message list for the given index, choosing a date header, a service
 * notice or a full message row by the item's type. For a message row it resolves live per-message
 * state, either from the view model or rebuilt from the message. It decides once per stable key
 * whether to play an entry animation, and wraps the row in a box that can animate placement. The
 * box hides the row through an exit animation while the message is being deleted. The many
 * MutableState fields are not read here; they are passed through to ChatListItemContentInner.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.MediaLocalState
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.MessageReaction
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.VolatileMessageState
import com.dranevio.messenger.network.mediaLocalState
import com.dranevio.messenger.network.stableMessageKey
import app.chat.ui2.ChatDateHeader
import app.chat.ui2.ChatMessageUiModel
import app.chat.ui2.ChatServiceMessage
import app.chat.ui2.DateHeader
import app.chat.ui2.MessageRow
import app.chat.ui2.PreviewLabelSource
import app.chat.ui2.ServiceRow
import app.media.ChatMediaState
import app.media.EasingCurves
import app.media.MotionEffectsPolicy
import app.media.supportsChatEntryMotion
import app.ui.lambdas.AnimatableLayerBlock
import kotlinx.coroutines.CoroutineScope

/**
 * seenKeys is shared across rows and records which stable keys have already been composed, so it
 * decides which rows still count as new.
 */
class ChatListItemContent(
    val messages: List<PreviewLabelSource>,
    val viewModel: ChatViewModel,
    val selectionEnabled: Boolean,
    val isGroupChat: Boolean,
    val motionPolicy: MotionEffectsPolicy,
    val entryMotionFlag: MutableState<Boolean>,
    val seenKeys: SnapshotStateMap<String, Unit>,
    val entryMotionAllowed: State<Boolean>,
    val rowStates: SnapshotStateMap<Any, Any>,
    val topPadding: Float,
    val bottomPadding: Float,
    val showSenderNames: Boolean,
    val selectionState: MutableState<Any?>,
    val currentUserId: String,
    val replyState: MutableState<Any?>,
    val editState: MutableState<Any?>,
    val mediaState: ChatMediaState,
    val tokenManager: TokenManager,
    val onMessageAction: (Any?) -> Unit,
    val scope: CoroutineScope,
    val textStyle: TextStyle,
    val highlightedIndex: MutableIntState,
    val menuState: MutableState<Any?>,
    val reactionState: MutableState<Any?>,
    val forwardState: MutableState<Any?>,
    val deleteState: MutableState<Any?>,
    val mediaViewerState: MutableState<Any?>,
    val playbackState: MutableState<Any?>,
    val highlightState: MutableState<Any?>,
    val snackbarHostState: SnackbarHostState,
    val previewState: MutableState<Any?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        // Bits 2/4 describe the scope argument and bits 16/32 the index; when the caller left them
        // unset, they are filled from the composer's change check. For example, p4 = 128 with
        // neither argument changed gives 128 or 2 or 16 = 146, which passes the skip test below.
        // p4 = 0 gives 18 and is never skipped.
        var dirty = p4
        if ((p4 and 6) == 0) {
            dirty = p4 or (if (p3.changed(p1)) 4 else 2)
        }
        if ((p4 and 48) == 0) {
            dirty = dirty or (if (p3.changed(p2)) 32 else 16)
        }
        if ((dirty and 147) == 146 && p3.skipping) {
            p3.skipToGroupEnd()
            return
        }
        val item = messages[p2]
        when (item) {
            is DateHeader -> {
                p3.startReplaceGroup(641251821)
                ChatDateHeader(item.date, p3, 0)
                p3.endReplaceGroup()
            }
            is ServiceRow -> {
                p3.startReplaceGroup(641251950)
                val content = item.message.content
                // Null and empty content both render as an empty string; content == null gives
                // text "".
                val isBlankContent = content.isNullOrEmpty()
                var text = ""
                if (!isBlankContent) {
                    text = content
                }
                ChatServiceMessage(text, p3, 0)
                p3.endReplaceGroup()
            }
            is MessageRow -> {
                p3.startReplaceGroup(641252068)
                val message: Message = item.message
                val uiModel: ChatMessageUiModel = item.uiModel
                // Live state from the view model wins. A snapshot is built from the message itself
                // only when the view model has nothing for this message key.
                var volatileState = viewModel.volatileStates[uiModel.messageKey]
                // The outer group wraps the optional inner group, so the slot layout stays the
                // same whether or not the fallback runs.
                p3.startReplaceGroup(641252276)
                if (volatileState == null) {
                    p3.startReplaceGroup(641252323)
                    val messageChanged = p3.changed(message)
                    var cachedState = p3.rememberedValue()
                    // The state is rebuilt whenever the message compares as changed, so read
                    // status, upload progress and reactions follow the latest message. Missing
                    // reactions become an empty list.
                    if (messageChanged || cachedState == Composer.Empty) {
                        val localState: MediaLocalState = mediaLocalState(message)
                        val reactions: List<MessageReaction>? = message.reactions
                        cachedState = VolatileMessageState(
                            message.is_read,
                            localState.isPendingUpload,
                            localState.uploadProgress,
                            localState.uploadError,
                            localState.uploadedCount,
                            reactions ?: emptyList()
                        )
                        p3.updateRememberedValue(cachedState)
                    }
                    volatileState = cachedState as VolatileMessageState
                    p3.endReplaceGroup()
                }
                p3.endReplaceGroup()
                // While the message id is in the deleting set, the row is hidden through the exit
                // animation below rather than removed at once.
                val isDeleting = viewModel.deletingMessageIds.contains(message.id)
                val hasCaption = item.hasCaption
                // A row is selectable only when it is not the user's own and has no caption, and
                // either selection is enabled or the chat is a group. For example, a received
                // captionless message in a group chat is selectable even with selection disabled.
                val selectable = (selectionEnabled || isGroupChat) && !uiModel.isOwn && !hasCaption
                val stableKey = stableMessageKey(message)
                val supportsEntryMotion = supportsChatEntryMotion(p3, 0)

                // Only a message seen for the first time gets the entry animation
                p3.startReplaceGroup(641253504)
                val keyChanged = p3.changed(stableKey)
                var motionValue = p3.rememberedValue()
                // The seen check runs before the key is inserted, so only the first computation
                // for a key can yield true. A row that leaves and re-enters composition finds its
                // key already in seenKeys and does not animate again. Both entryMotionFlag and
                // entryMotionAllowed must also be true at that moment.
                if (keyChanged || motionValue == Composer.Empty) {
                    val seenBefore = seenKeys.containsKey(stableKey)
                    if (!seenBefore) {
                        seenKeys[stableKey] = Unit
                    }
                    motionValue = !seenBefore && entryMotionFlag.value && entryMotionAllowed.value
                    p3.updateRememberedValue(motionValue)
                }
                val animateEntry = motionValue as Boolean
                p3.endReplaceGroup()

                // Keying the movable group by both the stable key and the decision gives the
                // Animatables inside it their own identity. A row whose key or decision changes
                // therefore starts with fresh animation state.
                p3.startMovableGroup(641253862, p3.joinKey(stableKey, animateEntry))
                // The entry modifier needs both the per-key decision and support reported by
                // supportsChatEntryMotion. Otherwise a plain Modifier is used and no effect is
                // launched.
                val entryModifier: Modifier = if (animateEntry && supportsEntryMotion) {
                    p3.startReplaceGroup(641254023)
                    var offsetValue = p3.rememberedValue()
                    if (offsetValue == Composer.Empty) {
                        // The start offset is 60 for own messages and -60 for others, and alpha
                        // starts at 0. Both values are remembered once for the lifetime of this
                        // group.
                        offsetValue = Animatable(if (uiModel.isOwn) 60.0f else -60.0f)
                        p3.updateRememberedValue(offsetValue)
                    }
                    val offset = offsetValue as Animatable<Float, AnimationVector1D>
                    p3.endReplaceGroup()
                    p3.startReplaceGroup(641254158)
                    var alphaValue = p3.rememberedValue()
                    if (alphaValue == Composer.Empty) {
                        alphaValue = Animatable(0.0f)
                        p3.updateRememberedValue(alphaValue)
                    }
                    val alpha = alphaValue as Animatable<Float, AnimationVector1D>
                    p3.endReplaceGroup()
                    p3.startReplaceGroup(641254275)
                    val effectChanged = p3.changedInstance(offset) or p3.changedInstance(alpha)
                    var effect = p3.rememberedValue()
                    if (effectChanged || effect == Composer.Empty) {
                        effect = EntryMotionEffect(offset, alpha, null)
                        p3.updateRememberedValue(effect)
                    }
                    p3.endReplaceGroup()
                    // The Unit key makes the effect launch once when the group enters composition
                    // and cancel when it leaves. It does not relaunch on recomposition.
                    LaunchedEffect(Unit, effect as suspend CoroutineScope.() -> Unit, p3, 6)
                    p3.startReplaceGroup(641254583)
                    val layerChanged = p3.changedInstance(offset) or p3.changedInstance(alpha)
                    var layerBlock = p3.rememberedValue()
                    if (layerChanged || layerBlock == Composer.Empty) {
                        layerBlock = AnimatableLayerBlock(offset, 22, alpha)
                        p3.updateRememberedValue(layerBlock)
                    }
                    p3.endReplaceGroup()
                    // The layer block reads the two Animatables. The resulting modifier goes to
                    // the inner content, not to the surrounding box.
                    Modifier.graphicsLayer(layerBlock as GraphicsLayerScope.() -> Unit)
                } else {
                    Modifier
                }
                p3.endMovableGroup()

                var itemModifier: Modifier = Modifier
                // Placement animation needs the policy switch, the entry flag and a message id
                // above zero. Fade in and fade out are null, so only position changes animate,
                // over 220 ms.
                if (motionPolicy.animateItemPlacement && entryMotionFlag.value && message.id > 0) {
                    itemModifier = with(p1) {
                        Modifier.animateItem(
                            fadeInSpec = null,
                            placementSpec = tween(220, easing = EasingCurves.placementEasing),
                            fadeOutSpec = null
                        )
                    }
                }

                // Box(modifier = itemModifier)
                val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                // Emits the surrounding box node directly. The node is created when inserting and
                // reused otherwise, then the measure policy, composition locals, key hash and
                // modifier are applied to it.
                val compositeKeyHash = p3.compoundKeyHash
                val localMap = p3.currentCompositionLocalMap
                val materialized = p3.materializeModifier(itemModifier)
                val factory = ComposeUiNode.Constructor
                p3.startReusableNode()
                if (p3.inserting) {
                    p3.createNode(factory)
                } else {
                    p3.useNode()
                }
                Updater<ComposeUiNode>(p3).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(p3).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only when inserting or when it differs from the
                // remembered value, which avoids a redundant node update on every pass.
                if (p3.inserting || p3.rememberedValue() != compositeKeyHash) {
                    p3.updateRememberedValue(compositeKeyHash)
                    p3.apply(compositeKeyHash, setCompositeKeyHash)
                }
                Updater<ComposeUiNode>(p3).set(materialized, ComposeUiNode.SetModifier)

                // The fade lasts 160 ms while the height shrinks over 220 ms, so the row turns
                // transparent before it has fully collapsed.
                val exitTransition = fadeOut(tween(160, easing = EasingCurves.fadeEasing))
                    .plus(shrinkVertically(tween(220, easing = EasingCurves.expandEasing)))
                // Visibility is the negation of isDeleting and the enter transition is None, so
                // rows appear at once and only removal is animated.
                AnimatedVisibility(
                    !isDeleting,
                    null,
                    EnterTransition.None,
                    exitTransition,
                    null,
                    composableLambda(
                        p3,
                        1030204930,
                        true,
                        ChatListItemContentInner(
                            item.isGroupLast,
                            entryModifier,
                            selectionEnabled,
                            isGroupChat,
                            uiModel,
                            message,
                            rowStates,
                            volatileState,
                            selectable,
                            hasCaption,
                            topPadding,
                            bottomPadding,
                            showSenderNames,
                            selectionState,
                            viewModel,
                            uiModel.isOwn,
                            currentUserId,
                            replyState,
                            editState,
                            mediaState,
                            tokenManager,
                            onMessageAction,
                            scope,
                            textStyle,
                            highlightedIndex,
                            menuState,
                            reactionState,
                            forwardState,
                            deleteState,
                            mediaViewerState,
                            playbackState,
                            highlightState,
                            snackbarHostState,
                            previewState
                        )
                    ),
                    p3,
                    196608,
                    18
                )
                // Closes the box node opened above; the animated content emitted in between
                // becomes its child.
                p3.endNode()
                p3.endReplaceGroup()
            }
            else -> {
                // Any other item type emits an empty group.
                p3.startReplaceGroup(641264902)
                p3.endReplaceGroup()
            }
        }
    }
}
