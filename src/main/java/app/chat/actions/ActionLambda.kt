/*
 * Packs many unrelated one-argument callbacks of a chat app into a single function object: editor
 * drag and tap handling, opening chats and profiles, message retries and reactions, lazy list
 * filling, link opening, post likes and views, drawing, saved-state registration, drag-and-drop
 * and focus traversal, back-callback registration and layer animation. Each instance holds three
 * captured values whose meaning depends on caseIndex, and invoke casts them to the types that case
 * expects. A mismatch between captures and index fails with a cast exception only when the
 * callback runs. Cases that register something return an effect or holder object; the others
 * return Unit, a Boolean or a traversal decision.
 */
package app.chat.actions

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import app.animation.AnimatedValue
import app.backnav.BackDispatcher
import app.backnav.callbacks.BackCallback
import app.backnav.callbacks.ToggleBackCallback
import app.chat.ui.ActionDispatchLambda
import app.chat.ui.ChatScreenStates
import app.chat.ui.ContinuationHolder
import app.chat.ui.DisposableEffectResult
import app.chat.ui.DualActionContent
import app.chat.ui.FriendListItemLambda2
import app.chat.ui.FriendsHeader
import app.chat.ui.LikePostAction
import app.chat.ui.ListItemContentType
import app.chat.ui.MarkPostViewed
import app.chat.ui2.ChatListItemContent
import app.chat.ui2.ListItemDispatcher
import app.chat.ui2.ReactionListItems
import app.chat.ui2.RecentItemHeader
import app.data.ChatRepository2
import app.data.NavEntry
import app.data.observers.NavEntryObserver
import app.geometry.PackedPoint
import app.geometry.SizeMath
import app.graphics.CanvasAdapters
import ui.unit.ColorOps
import app.graphics.LayerScope
import app.graphics.drawscope.PaintScope
import app.math.Points
import app.media.EmojiItem
import app.media.EmojiSprites
import app.media.LayerList
import app.navigation.EmptyDisposable
import app.navigation.OpenUserChatTask
import app.navigation.StopOrClearRunnable
import app.navigation.UserProfileRoute
import app.nodes.checks.NodeChecks
import app.runtime.CounterState
import app.runtime.DerivedValue
import app.runtime.MutableValue
import app.runtime.composable.ComposableBlock
import app.runtime.saveable.RegistryEntry
import app.runtime.saveable.StateRegistryHolder
import app.runtime.snapshots.StateList
import app.runtime.snapshots.StateMap
import app.tasks.TaskLauncher
import app.tasks.TaskScope
import app.tasks.internal.MainTaskScope
import app.text.handle.CursorState
import app.text.links.TextLinkOptions
import app.text.range.TextRanges
import app.text.rich.RichText
import app.text.rich.TaggedRange
import app.text.rich.TextLayoutInfo
import app.text.selection.FocusRequestHandler
import app.text.selection.TapHandler
import app.ui.ChatLambdaTask
import app.ui.draganddrop.DropEvent
import app.ui.draganddrop.DropTarget
import app.ui.draganddrop.DropTargetNode
import app.ui.focus.FocusNode
import app.ui.items.ItemObserver
import app.ui.lazy.LazyItemsScope
import app.ui.node.LayoutNodeHandle
import app.ui.node.NodeLookups
import app.ui.node.TraversalDecision
import app.ui.node.TreeNode
import app.ui.platform.ComposeHostView
import app.ui.platform.DragDropManager
import app.ui.snackbar.SnackbarController
import app.ui.viewinterop.HostedViewFactoryHolder
import app.ui.viewinterop.HostedViewHolder
import app.units.OffsetValue
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User
import java.io.Serializable
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.LongRef
import kotlin.jvm.internal.Ref.ObjectRef

// One class serves several single-argument callbacks; caseIndex selects which body runs.
class ActionLambda(
    @JvmField val capturedA: Any?,
    @JvmField val capturedB: Any?,
    @JvmField val capturedC: Any?,
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {

    /**
     * Selects case 12 and stores the captures in the slots that case reads: text in A, the layout
     * state in B and the context in C.
     */
    constructor(
        text: RichText,
        layoutState: MutableValue,
        linkOptions: TextLinkOptions?,
        context: Context,
    ) : this(text, layoutState, context, 12)

    /**
     * Selects case 24, the focus-search visitor, with the target in A, the focus owner in B and
     * the delegate predicate in C.
     */
    constructor(
        target: FocusNode?,
        owner: androidx.compose.ui.focus.FocusOwnerImpl?,
        onFound: (FocusNode) -> Boolean,
    ) : this(target, owner, onFound, 24)

    /**
     * Swaps the argument order so the editor state always lands in capturedC, where cases 0 and 1
     * read it; caseIndex is passed through unchanged.
     */
    constructor(
        first: Serializable,
        editorState: EditorState,
        second: Serializable,
        caseIndex: Int,
    ) : this(first, second, editorState, caseIndex)

    /**
     * The argument o1 is typed per case: a point, an id, a message, a scope or a node, and each
     * branch casts it before use.
     */
    override fun invoke(o1: Any?): Any? = when (caseIndex) {
        0 -> {
            val editorState = capturedC as EditorState
            val startRef = capturedA as LongRef
            // The start point must be written before updateHandle below, which reads
            // startRef.element; the second LongRef is zeroed so the drag starts from a clean
            // value.
            startRef.element = TextRanges.toPoint(editorState.currentValue().selection())
            (capturedB as LongRef).element = 0L
            editorState.draggingState.value = true
            val res = editorState.layoutAnchor()
            // Falls back to the unspecified offset when there is no layout yet.
            val clickOffset = res?.toRoot(0L) ?: 9205357640488583168L
            // The root-space offset is stored so later drag steps can compare against where the
            // drag began.
            editorState.dragStartState.value = PackedPoint(clickOffset)
            editorState.updateHandle(CursorState.Cursor, startRef.element)
            Unit
        }
        1 -> {
            // The tap handler runs first, even when the editor is disabled or unfocused.
            val clickOffset = (o1 as PackedPoint).packedValue
            (capturedA as TapHandler).invoke()
            val editorState = capturedC as EditorState
            if (editorState.enabled && editorState.focused) {
                // Focus is requested and the toolbar shown only for editable text, and the toolbar
                // only when there is at least one character.
                if (!editorState.readOnly) {
                    (capturedB as FocusRequestHandler).invoke()
                    if (editorState.textSource.current().text.length > 0) {
                        editorState.showToolbar(true)
                    }
                }
                editorState.setHandleState(ClickDefaults.None)
                val mapper = editorState.positionMapper
                // The tapped position is mapped to a character offset and passed on as the new
                // selection, after the handle state has been reset.
                EditorState.updateSelection(
                    editorState,
                    android.support.v4.media.session.b_2.s(mapper, mapper.offsetAt(clickOffset)),
                )
            }
            Unit
        }
        2 -> {
            val userId = (o1 as Number).toInt()
            val activity = capturedB as MainActivity
            val repository = capturedC as ChatRepository2
            val scope = capturedA as MainTaskScope
            // Opening the chat runs as a task on the captured scope, so the callback returns at
            // once.
            TaskLauncher.launch(scope, task = OpenUserChatTask(activity, userId, repository, null))
            Unit
        }
        3 -> {
            val userId = (o1 as Number).toInt()
            // Each profile gets its own layer key, for example user 42 gives "profile-42", so
            // different users open separate layers.
            val routeId = "profile-$userId"
            val activity = capturedB as MainActivity
            val viewModelFactory = capturedC as (Any?, Any?, Any?) -> Any?
            val navController = capturedA as LayerList
            navController.addLayer(
                routeId,
                ComposableBlock(-975274258, UserProfileRoute(userId, activity, viewModelFactory, navController), true),
            )
            Unit
        }
        4 -> {
            val newFeatureFraction = (o1 as Number).toFloat()
            val initDone = capturedB as MutableValue
            val debugDone = capturedC as MutableValue
            val onSearchMessages = capturedA as () -> Any?
            if (initDone.value as Boolean && !(debugDone.value as Boolean) && newFeatureFraction <= 0.001f) {
                onSearchMessages()
            }
            Unit
        }
        5 -> {
            val messageId = (o1 as Number).toInt()
            val highlightedId = capturedB as MutableValue
            val currentId = highlightedId.value as Int?
            if (currentId != null && currentId == messageId) {
                highlightedId.value = null
            }
            (capturedC as MutableValue).value = false
            (capturedA as StateMap<Any?, Any?>).put(messageId, 0f)
            Unit
        }
        6 -> {
            val message = o1 as Message
            val viewModel = capturedA as ChatViewModel
            // A message counts as media when it has a single URL or a non-empty URL list; a null
            // list counts as no media, so it falls back to the text retry.
            if (message.media_url != null || message.media_urls?.isNotEmpty() == true) {
                viewModel.retryMediaUpload(
                    message,
                    ActionDispatchLambda(capturedB as TaskScope, capturedC as SnackbarController, 1),
                )
            } else {
                viewModel.retryTextMessage(message)
            }
            Unit
        }
        7 -> {
            val offset = (o1 as OffsetValue).packedValue
            (capturedB as MutableValue).value = OffsetValue(offset)
            (capturedC as MutableValue).value = (capturedA as Message?)
            Unit
        }
        8 -> {
            val emoji = o1 as String
            val messageId = (capturedB as Message).id
            val viewModel = capturedA as ChatViewModel
            viewModel.toggleReaction(messageId, emoji)
            // The flag is set after the reaction request, whether the emoji was being added or
            // removed.
            ChatScreenStates.setFlag(capturedC as MutableValue, true)
            Unit
        }
        9 -> {
            val otherUser = o1 as User
            // The keyboard is hidden before any profile change so it never stays over the new
            // content.
            val onHideKeyboard = capturedA as () -> Any?
            onHideKeyboard()
            val viewModel = capturedB as ChatViewModel
            val otherUserId = viewModel.otherUserId
            // The callback fires only when the chosen user differs from the current one; a null
            // current id counts as different.
            if (otherUserId == null || otherUserId != otherUser.id) {
                val onOtherUserProfileChange = capturedC as (Any?) -> Any?
                onOtherUserProfileChange(otherUser.id)
            }
            Unit
        }
        10 -> {
            val scope = o1 as LazyItemsScope
            val onBack = capturedB as MutableValue
            // The create-buttons item is added on every call, even with an empty friends list.
            LazyItemsScope.addItem(scope, "create-buttons", ComposableBlock(111526121, DualActionContent(onBack), true))
            val friends = capturedA as List<*>
            // The header and friend rows appear only when there is at least one friend; keys and
            // content types are both derived from the same list.
            if (friends.isNotEmpty()) {
                LazyItemsScope.addItem(scope, "friends-header", FriendsHeader.content)
                val onOpenFriendProfile = capturedC as (Any?) -> Any?
                scope.addItems(
                    friends.size,
                    ListItemContentType(14, friends),
                    ListItemContentType(15, friends),
                    ComposableBlock(-632812321, FriendListItemLambda2(friends, onOpenFriendProfile), true),
                )
            }
            Unit
        }
        11 -> {
            val offset = (o1 as OffsetValue).packedValue
            (capturedB as MutableValue).value = OffsetValue(offset)
            (capturedC as MutableValue).value = (capturedA as Chat?)
            Unit
        }
        12 -> {
            val position = (o1 as PackedPoint).packedValue
            ((capturedB as MutableValue).value as TextLayoutInfo?)?.let { layoutInfo ->
                val offset = layoutInfo.paragraphs.offsetForPosition(position)
                // Start and end are the same offset, so only a URL annotation covering the tapped
                // character matches, and only the first match is used.
                val annotatedLinks = (capturedA as RichText).annotationsInRange(offset, offset, "URL")
                (annotatedLinks.firstOrNull() as TaggedRange?)?.let { annotation ->
                    val context = capturedC as Context
                    // Any failure to parse or start the activity is caught and discarded, so a bad
                    // link or a missing browser does not crash the tap.
                    runCatching {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item as String))
                        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val intent2 = Intent(Intent.ACTION_MAIN)
                        intent2.addCategory(Intent.CATEGORY_APP_BROWSER)
                        // The selector limits resolution to apps in the browser category, while
                        // the main intent still carries the URL.
                        intent.selector = intent2
                        context.startActivity(intent)
                    }
                }
            }
            Unit
        }
        13 -> {
            val postId = (o1 as Number).toInt()
            val viewedIds = capturedA as MutableSet<Any?>
            // add returns false for an id already in the set, so each post is reported as viewed
            // at most once per set.
            if (viewedIds.add(postId)) {
                val viewModel = capturedC as TokenManager
                val scope = capturedB as TaskScope
                TaskLauncher.launch(scope, task = MarkPostViewed(viewModel, postId, null))
            }
            Unit
        }
        14 -> {
            val post = o1 as Post
            // The new state is taken from the tapped post, not from the list copy, and the count
            // moves in the matching direction.
            val newLikedState = !post.liked_by_me
            val posts = capturedB as MutableValue
            posts.value = (posts.value as List<Post>).map { currentPost ->
                if (currentPost.id == post.id) {
                    // The count is clamped at zero: a post with like_count 0 that was liked gives
                    // 0 - 1 = -1, stored as 0.
                    val newLikeCount = (currentPost.like_count + if (post.liked_by_me) -1 else 1).coerceAtLeast(0)
                    currentPost.copy(liked_by_me = newLikedState, like_count = newLikeCount)
                } else {
                    currentPost
                }
            }
            val viewModel = capturedC as TokenManager
            val scope = capturedA as TaskScope
            // The list is updated before the network task starts, so the change shows at once,
            // whatever the request result.
            TaskLauncher.launch(scope, task = LikePostAction(viewModel, post, newLikedState, null))
            Unit
        }
        15 -> {
            val scope = o1 as LazyItemsScope
            val tooltipDismissedPermanently = capturedA as MutableValue
            val hideNewChatTooltip = capturedB as MutableValue
            LazyItemsScope.addItem(
                scope,
                "recent",
                ComposableBlock(-322536733, RecentItemHeader(tooltipDismissedPermanently, hideNewChatTooltip), true),
            )
            // The derived list is read once, so the item count and the row content come from the
            // same snapshot.
            val episodes = (capturedC as DerivedValue).value as List<*>
            scope.addItems(
                episodes.size,
                ListItemDispatcher(2, episodes),
                ListItemDispatcher(3, episodes),
                ComposableBlock(
                    -632812321,
                    ReactionListItems(episodes, tooltipDismissedPermanently, hideNewChatTooltip),
                    true,
                ),
            )
            Unit
        }
        16 -> {
            val drawScope = o1 as PaintScope
            // Float sizes are truncated to whole pixels, for example a 48.7 by 48.7 area gives a
            // 48 by 48 rectangle.
            val destination = Rect(
                0,
                0,
                SizeMath.width(drawScope.size()).toInt(),
                SizeMath.height(drawScope.size()).toInt(),
            )
            val canvas = CanvasAdapters.nativeCanvas(drawScope.drawContext().canvas())
            val backgroundPaint = capturedC as Paint
            EmojiSprites.draw(
                capturedA as Context,
                canvas,
                capturedB as EmojiItem,
                destination,
                backgroundPaint,
            )
            Unit
        }
        17 -> {
            val scope = o1 as LazyItemsScope
            val episodes = capturedA as List<*>
            val itemCount = episodes.size
            // Keys and content types come from different dispatcher variants over the same list,
            // so both stay aligned with the row index.
            val keys = ListItemDispatcher(5, episodes)
            val contentTypes = ListItemDispatcher(6, episodes)
            val listState = capturedB as StateList<*>
            val selectedEpisodeId = capturedC as String
            scope.addItems(
                itemCount,
                keys,
                contentTypes,
                ComposableBlock(-632812321, ChatListItemContent(episodes, listState, selectedEpisodeId), true),
            )
            Unit
        }
        18 -> {
            val offset = (o1 as OffsetValue).packedValue
            // The getter runs first and its result is passed to onResult before the new position
            // is reported.
            val result = (capturedB as () -> Any?).invoke()
            val onResult = capturedA as (Any?) -> Any?
            onResult(result)
            val onPositionChange = capturedC as (Any?) -> Any?
            onPositionChange(OffsetValue(offset))
            Unit
        }
        19 -> {
            val activity = capturedA as MainActivity?
            if (activity != null && Build.VERSION.SDK_INT >= 26) {
                val failureState = capturedB as CounterState
                val successState = capturedC as CounterState
                activity.activityCallback = ChatLambdaTask(activity, failureState, successState, 24)
                StopOrClearRunnable(activity, 1)
            } else {
                EmptyDisposable(2)
            }
        }
        20 -> {
            val registry = capturedA as StateRegistryHolder
            val key = capturedB
            // A duplicate key throws IllegalArgumentException before any state changes.
            require(!registry.registeredEntries.containsKey(key)) { "Key $key was used multiple times " }
            // Any value restored for this key is dropped before the new entry is registered.
            registry.restoredValues.remove(key)
            val entry = capturedC as RegistryEntry
            registry.registeredEntries.put(key, entry)
            DisposableEffectResult(entry, registry, key, 1)
        }
        21 -> {
            val canvas = (o1 as PaintScope).drawContext().canvas()
            val viewHolder: HostedViewHolder = capturedA as HostedViewFactoryHolder
            // Visibility 8 is View.GONE, so hidden views are never drawn.
            if (viewHolder.view.visibility != 8) {
                // isDrawing stays true only while the hosted view draws, and drawing is skipped
                // while the node has no owner.
                viewHolder.isDrawing = true
                val hostView = (capturedB as LayoutNodeHandle).owner
                if (hostView != null) {
                    val nativeCanvas = CanvasAdapters.nativeCanvas(canvas)
                    (capturedC as HostedViewFactoryHolder).draw(nativeCanvas)
                }
                viewHolder.isDrawing = false
            }
            Unit
        }
        22 -> {
            val node = o1 as DropTargetNode
            if (!node.isAttached) {
                // Unattached nodes are skipped with their whole subtree, and the walk goes on with
                // their siblings.
                TraversalDecision.SkipSubtreeAndContinueTraversal
            } else {
                if (node.target != null) {
                    // A target left over from an earlier session is reported through
                    // NodeChecks.fail before the node is asked again.
                    NodeChecks.fail("DragAndDropTarget self reference must be null at the start of a drag and drop session")
                }
                // The node's start callback decides whether it accepts the event; a non-null
                // result becomes its target for this session.
                val onEntered = (node.onStarted as (Any?) -> Any?).invoke(capturedA as DropEvent) as DropTarget?
                node.target = onEntered
                val hasActiveChild = onEntered != null
                if (hasActiveChild) {
                    val hostView = NodeLookups.requireOwner(capturedB as DropTargetNode) as ComposeHostView
                    (hostView.dragAndDropManager as DragDropManager).targets.add(node)
                }
                val hasPropagated = capturedC as BooleanRef
                // The BooleanRef records whether any node visited so far accepted the event.
                hasPropagated.element = hasPropagated.element || hasActiveChild
                TraversalDecision.ContinueTraversal
            }
        }
        23 -> {
            val treeNode = o1 as TreeNode
            val node = treeNode as DropTargetNode
            val hostView = NodeLookups.requireOwner(capturedA as DropTargetNode) as ComposeHostView
            // Only nodes that accepted the session are tested, and the first one containing the
            // drag position is stored before the walk stops.
            if ((hostView.dragAndDropManager as DragDropManager).targets.contains(node)) {
                val event = (capturedB as DropEvent).dragEvent
                if (NodeChecks.containsPosition(node, Points.pack(event.x, event.y))) {
                    (capturedC as ObjectRef<Any?>).element = treeNode
                    TraversalDecision.CancelTraversal
                } else {
                    TraversalDecision.ContinueTraversal
                }
            } else {
                TraversalDecision.ContinueTraversal
            }
        }
        24 -> {
            val node = o1 as FocusNode
            val target = capturedA as FocusNode?
            if (node == target) {
                false
            } else {
                val root = (capturedB as androidx.compose.ui.focus.FocusOwnerImpl).f
                if (node == root) {
                    // Reaching the owner's root node is treated as an error and throws
                    // IllegalStateException.
                    error("Focus search landed at the root.")
                }
                val calledOnce = capturedC as (Any?) -> Any?
                calledOnce(node) as Boolean
            }
        }
        25 -> {
            val list = capturedA as StateList<Any?>
            val entry = capturedB as NavEntry
            // The entry is added to the list right away, and the returned result holds the
            // observer, entry and list.
            list.add(entry)
            val observer = capturedC as NavEntryObserver
            DisposableEffectResult(observer, entry, list, 2)
        }
        26 -> {
            val navigator = capturedA as BackDispatcher
            val destination = capturedB as androidx.lifecycle.LifecycleOwner
            val objectRef = capturedC as BackCallback
            // The callback is tied to the lifecycle owner, and the returned holder keeps a
            // reference to the same callback.
            navigator.addCallback(destination, objectRef)
            ContinuationHolder(7, objectRef)
        }
        27 -> {
            val controller = capturedA as BackDispatcher
            val backStackEntry = capturedB as androidx.lifecycle.LifecycleOwner
            val coroutineScopeRef = capturedC as ToggleBackCallback
            // Same registration as case 26, with a toggleable callback and a different holder
            // variant.
            controller.addCallback(backStackEntry, coroutineScopeRef)
            ContinuationHolder(8, coroutineScopeRef)
        }
        28 -> {
            val observer = capturedC as ItemObserver
            val showBackStackContent = capturedA as StateList<*>
            // Nothing is registered here; the list, key and observer are only passed to the
            // returned result.
            DisposableEffectResult(showBackStackContent, capturedB, observer, 3)
        }
        else -> {
            val graphicsLayerScope = o1 as LayerScope
            val alphaState = capturedA as AnimatedValue?
            graphicsLayerScope.setAlpha(if (alphaState != null) (alphaState.value as Number).toFloat() else 1.0f)
            val scaleState = capturedB as AnimatedValue?
            graphicsLayerScope.setScaleX(if (scaleState != null) (scaleState.value as Number).toFloat() else 1.0f)
            // X and Y scale read the same state, so scaling is always uniform.
            graphicsLayerScope.setScaleY(if (scaleState != null) (scaleState.value as Number).toFloat() else 1.0f)
            val colorState = capturedC as AnimatedValue?
            graphicsLayerScope.setColor(
                if (colorState != null) (colorState.value as ColorOps).packedValue else ColorOps.DEFAULT,
            )
            Unit
        }
    }
}
