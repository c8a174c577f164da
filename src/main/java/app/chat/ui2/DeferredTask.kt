/*
 * Packs a receiver, an integer kind and a payload into one zero-argument callable. invoke switches
 * on kind, casts receiver and payload to the types that branch expects and runs one action, such
 * as opening a media URL, updating snapshot state, walking modifier nodes, placing a layout,
 * syncing accessibility scroll bounds or decoding an image. Instances share no state, and each
 * branch works only on its own receiver and payload. The caller must pair each kind with matching
 * argument types, because a mismatch throws ClassCastException at invoke time. Any kind not
 * listed, including negatives, falls to the image-decoding branch.
 */
package app.chat.ui2

import com.dranevio.messenger.R

import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry
import kotlin.ranges.IntRange
import kotlinx.coroutines.channels.Channel
import okio.Okio

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import app.chat.common.ContextTask
import app.media.IdentifiedItem
import app.media.LayerList
import app.quality.settings.UserInfoState
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeIntrinsics

/**
 * Holds the three values fixed at construction, and kind alone picks the branch. The receiver may
 * be null in kinds 13 and 21, which cast it to nullable types.
 */
public class DeferredTask(
    public val receiver: Any?,
    public val kind: Int,
    public val payload: Any?
) : Function0<Any?> {

    /**
     * Builds a kind-7 task with the navigator state as receiver and the entry as payload; flag is
     * neither stored nor read.
     */
    public constructor(navigatorState: androidx.navigation.NavigatorState, entry: NavBackStackEntry, flag: Boolean) : this(navigatorState, 7, entry)

    /**
     * Returns true for kinds 0 and 22, a new item provider for 11 and 12, a Rect or null for 13,
     * the call result for 17, an AnnotatedString for 21 and a drawable for the fallback branch.
     * Every other kind returns Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val mediaContent = payload as String
                // The raw payload string is turned into an absolute media URL first and then
                // wrapped as a one-element list.
                val images = listOf(MediaUrlUtils.toAbsoluteMediaUrl(mediaContent))
                @Suppress("UNCHECKED_CAST")
                val onImagesClick = receiver as (List<*>, Int?, Any?, Any?) -> Any?
                onImagesClick(images, 0, null, null)
                return true
            }
            1 -> {
                // Only element 0 of the payload array is used, so an empty array throws
                // ArrayIndexOutOfBoundsException.
                val cropRect = (payload as Array<androidx.compose.ui.geometry.Rect>)[0]
                @Suppress("UNCHECKED_CAST")
                (receiver as Function1<androidx.compose.ui.geometry.Rect, Any?>)(cropRect)
                return Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                (receiver as Function1<String, Any?>)(payload as String)
                return Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val top = payload as MutableState<UserInfoState>
                val resolved = top.value
                val userInfo = receiver as UserInfoState
                // Compares with equals and writes only on a difference, so handing in an equal
                // UserInfoState leaves the state untouched.
                if (resolved != userInfo) {
                    top.value = userInfo
                }
                return Unit
            }
            4 -> {
                val param = payload as IdentifiedItem
                val list = receiver as LayerList
                // Removes from the receiver's layers whatever B1.n_2 yields for the item's key and
                // 7.
                list.layers.removeAll(B1.n_2(param.key, 7))
                return Unit
            }
            5 -> {
                (receiver as androidx.compose.ui.draw.CacheDrawModifierNodeImpl).Q.invoke(payload as androidx.compose.ui.draw.CacheDrawScope)
                return Unit
            }
            6 -> {
                val state = payload as androidx.compose.ui.focus.FocusTargetNode
                @Suppress("UNCHECKED_CAST")
                val receiverObj = receiver as Ref.ObjectRef<Any?>
                // The value is published through the ObjectRef so the code that built this task
                // can read it after invoke returns.
                val savedValue = state.C0()
                receiverObj.element = savedValue
                return Unit
            }
            7 -> {
                (receiver as androidx.navigation.NavigatorState).d(payload as NavBackStackEntry)
                return Unit
            }
            8 -> {
                (receiver as androidx.navigation.compose.ComposeNavigator).e(payload as NavBackStackEntry, false)
                return Unit
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                (receiver as Channel<Any?>).h(payload)
                return Unit
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val xValue = receiver as Ref.ObjectRef<Any?>
                val input = payload as androidx.compose.foundation.FocusablePinnableContainerNode
                val format = androidx.compose.ui.layout.LocalPinnableContainer
                // Reads the current LocalPinnableContainer value as seen from the payload node and
                // hands it back through the ObjectRef, in the same way as kind 6.
                val located = androidx.compose.ui.node.currentValueOf(input, format)
                xValue.element = located
                return Unit
            }
            11 -> {
                val block = receiver as State<*>
                // The interval content is read from the State on every call, so each provider is
                // built from the latest content rather than from one captured at construction.
                val leaf = block.value as androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
                val wrapper = payload as LazyGridState
                val earlyScope = wrapper.b.f.value as IntRange
                // The key-index map is built over the grid state's current nearest range, which is
                // read here as an IntRange.
                val nested = androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap(earlyScope, leaf)
                return androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl(wrapper, leaf, nested)
            }
            12 -> {
                val block = receiver as State<*>
                val leaf = block.value as androidx.compose.foundation.pager.PagerLayoutIntervalContent
                val pair = payload as androidx.compose.foundation.pager.PagerState
                // Same construction as kind 11, but the nearest range comes from the pager state's
                // LazyLayoutNearestRangeState and the result is a pager item provider.
                val markerScope = pair.c.f as androidx.compose.foundation.lazy.layout.LazyLayoutNearestRangeState
                val earlyScope = markerScope.value as IntRange
                val nested = androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap(earlyScope, leaf)
                return androidx.compose.foundation.pager.PagerLazyLayoutItemProvider(pair, leaf, nested)
            }
            13 -> {
                // Falls back to a rect covering the attached node's measured size
                val thisRect = receiver as androidx.compose.ui.geometry.Rect?
                    ?: (payload as androidx.compose.ui.node.NodeCoordinator).takeIf { y0 -> y0.z() }?.let { y0: androidx.compose.ui.node.NodeCoordinator ->
                        androidx.compose.ui.geometry.Rect(androidx.compose.ui.geometry.Offset.Zero, IntSize(y0.Q).toSize())
                    }
                return thisRect
            }
            14 -> {
                val owner = receiver as androidx.compose.ui.node.LayoutNode
                @Suppress("UNCHECKED_CAST")
                val configRef = payload as Ref.ObjectRef<Any?>

                val kindBit = 8
                val hasKind = { node: androidx.compose.ui.Modifier.Node -> (node.`getKindSet$ui_release`() and kindBit) != 0 }

                val nodeChain = owner.l0

                // The walk runs only when the aggregate child kind set of nodeChain.f has the
                // kindBit mask (8) set; otherwise nothing is visited and configRef keeps its
                // value.
                if (((nodeChain.f as androidx.compose.ui.Modifier.Node).`getAggregateChildKindSet$ui_release`() and kindBit) != 0) {
                    // Starts at the tail node and climbs parent links until null, running the
                    // inner walk only on nodes whose own kind set carries the mask.
                    var coord: androidx.compose.ui.Modifier.Node? = nodeChain.e as androidx.compose.ui.node.TailModifierNode
                    while (coord != null) {
                        if (hasKind(coord)) {
                            var positioned: androidx.compose.ui.Modifier.Node? = coord
                            var found: MutableVector<androidx.compose.ui.Modifier.Node>? = null
                            // Depth-first walk over delegating nodes, using a stack for extra branches
                            while (positioned != null) {
                                if (positioned is androidx.compose.ui.node.SemanticsModifierNode) {
                                    // A new configuration replaces configRef.element each time
                                    // l0() is true; otherwise the previous one is kept and
                                    // modified further.
                                    if (positioned.l0()) {
                                        val config = androidx.compose.ui.semantics.SemanticsConfiguration()
                                        configRef.element = config
                                        config.Q = true
                                    }
                                    if (positioned.o0()) {
                                        (configRef.element as androidx.compose.ui.semantics.SemanticsConfiguration).P = true
                                    }
                                    // configRef must already hold a androidx.compose.ui.semantics.SemanticsConfiguration here, or the cast
                                    // throws.
                                    positioned.P(configRef.element as androidx.compose.ui.semantics.SemanticsConfiguration)
                                } else if (hasKind(positioned) && positioned is androidx.compose.ui.node.DelegatingNode) {
                                    // Counts delegates that carry the kind mask. The first match
                                    // becomes positioned; from the second match on, positioned and
                                    // each later match go to found.b and positioned is cleared.
                                    // Example: with delegates A (match), B (no match) and C
                                    // (match), the count is 1 at A, and at C both A and C go to
                                    // found.
                                    var delegate: androidx.compose.ui.Modifier.Node? = positioned.P
                                    var markerCount = 0
                                    while (delegate != null) {
                                        if (hasKind(delegate)) {
                                            markerCount++
                                            when (markerCount) {
                                                1 -> positioned = delegate
                                                else -> {
                                                    if (found == null) {
                                                        found = MutableVector<androidx.compose.ui.Modifier.Node>(arrayOfNulls(16))
                                                    }
                                                    if (positioned != null) {
                                                        found.b(positioned)
                                                        positioned = null
                                                    }
                                                    found.b(delegate)
                                                }
                                            }
                                        }
                                        delegate = delegate.`getChild$ui_release`()
                                    }
                                    // With exactly one match the loop restarts on that delegate
                                    // without popping; with no match or several, the next node
                                    // comes from pop(found).
                                    if (markerCount == 1) continue
                                }
                                positioned = androidx.compose.ui.node.pop(found)
                            }
                        }
                        coord = coord.`getParent$ui_release`()
                    }
                }
                return Unit
            }


            15 -> {
                val state = receiver as androidx.compose.ui.node.LayoutNodeLayoutDelegate
                val inner = state.a()
                // The placement scope comes from inner.b0?.W when present and otherwise from the
                // owner's AndroidComposeView; that cast throws if the owner is any other type.
                val markerScope = inner.b0?.W

                val scope = markerScope ?: (androidx.compose.ui.node.requireOwner(state.a) as androidx.compose.ui.platform.AndroidComposeView).placementScope

                val seg = payload as androidx.compose.ui.node.LayoutNodeLayoutDelegate.MeasurePassDelegate
                val layerBlock = seg.p0
                val layer = seg.q0
                // A non-null layer takes priority even when layerBlock is also set, and only that
                // branch uses l0. The other two branches call k0, with null or with layerBlock.
                when {
                    layer != null -> {
                        val selfSurface = state.a()
                        val position = seg.r0
                        val zIndex = seg.s0
                        androidx.compose.ui.layout.Placeable.PlacementScope.a(scope, selfSurface)
                        selfSurface.l0(IntOffset.f(position, selfSurface.S), zIndex, layer)
                    }
                    layerBlock == null -> {
                        val sub = state.a()
                        val position = seg.r0
                        val zIndex = seg.s0
                        androidx.compose.ui.layout.Placeable.PlacementScope.a(scope, sub)
                        sub.k0(IntOffset.f(position, sub.S), zIndex, null)
                    }
                    else -> {
                        val sub = state.a()
                        val position = seg.r0
                        val zIndex = seg.s0
                        androidx.compose.ui.layout.Placeable.PlacementScope.a(scope, sub)
                        sub.k0(IntOffset.f(position, sub.S), zIndex, layerBlock)
                    }
                }
                return Unit
            }
            16 -> {
                val owner = receiver as u1.i0_2
                val callback = owner.O.f()
                // Returns early when owner.O.f() gives null, so the payload is neither cast nor
                // wrapped.
                if (callback == null) {
                    return Unit
                }

                val contentWrapper = payload as u1.N_2
                val wrapped = u1.M_2(contentWrapper)
                callback.invoke(wrapped)
                return Unit
            }


            17 -> {
                val focus = receiver as androidx.compose.ui.platform.AndroidComposeView
                val event = payload as KeyEvent
                return androidx.compose.ui.platform.AndroidComposeView.b(focus, event)
            }
            18 -> {
                val view = receiver as androidx.compose.ui.platform.AndroidComposeView
                val viewInstance = payload as androidx.compose.ui.viewinterop.ViewFactoryHolder

                // Detaches the holder view from the handler during layout and then clears both
                // lookup maps.
                view.`getAndroidViewsHandler$ui_release`().removeViewInLayout(viewInstance)

                val mapModifiable: HashMap<androidx.compose.ui.node.LayoutNode, androidx.compose.ui.viewinterop.AndroidViewHolder> = (view.`getAndroidViewsHandler$ui_release`().getLayoutNodeToHolder())

                val holders = view.`getAndroidViewsHandler$ui_release`().getHolderToLayoutNode()
                // Removing the holder yields the layout node that keys the reverse map, so both
                // directions are dropped. If the holder was absent, the reverse removal receives
                // null.
                val holder = holders.remove(viewInstance)
                TypeIntrinsics.asMutableMap(mapModifiable).remove(holder)
                viewInstance.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                return Unit
            }


            19 -> {
                val latestOffsets = receiver as androidx.compose.ui.platform.ScrollObservationScope
                val horizontalRange = latestOffsets.S
                val verticalRange = latestOffsets.T

                val oldHorizontal = latestOffsets.Q
                val oldVertical = latestOffsets.R

                // Each delta is the range's current value minus the stored one, and it is 0 when
                // either is missing. Example: a stored horizontal 10f and a current 25f give
                // deltaX 15f, so the update block runs.
                val deltaX = if (horizontalRange != null && oldHorizontal != null)
                    ((horizontalRange.a as Function0<*>).invoke() as Number).toFloat() - oldHorizontal else 0.0f
                val deltaY = if (verticalRange != null && oldVertical != null)
                    ((verticalRange.a as Function0<*>).invoke() as Number).toFloat() - oldVertical else 0.0f

                // Accessibility bounds and scroll ranges are touched only when at least one axis
                // moved.
                if (deltaX != 0.0f || deltaY != 0.0f) {
                    val nodeState = payload as androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat

                    val targetSemantics = nodeState.E(latestOffsets.O)
                    val nodeInfo = nodeState.t().f(nodeState.n) as androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds?

                    if (nodeInfo != null) {
                        // An IllegalStateException while computing screen bounds is swallowed so
                        // that invalidate and the scroll-range updates below still run.
                        try {
                            nodeState.o?.let {
                                val node: Rect = nodeState.k(nodeInfo)
                                it.a.setBoundsInScreen(node)
                            }
                        } catch (e: IllegalStateException) {
                            // ignore
                        }
                    }

                    nodeState.d.invalidate()

                    val updatedInfo = nodeState.t().f(targetSemantics) as androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds?
                    val updatedNode = updatedInfo?.a?.c

                    // The scroll ranges are recorded and A is called only when the lookup for
                    // targetSemantics yields a non-null updatedNode.
                    if (updatedNode != null) {
                        if (horizontalRange != null) {
                            nodeState.q.i(targetSemantics, horizontalRange)
                        }

                        if (verticalRange != null) {
                            nodeState.r.i(targetSemantics, verticalRange)
                        }

                        nodeState.A(updatedNode)
                    }
                }

                // Stored offsets are refreshed on every call, moved or not, so the next call
                // measures its deltas from these values.
                if (horizontalRange != null) {
                    latestOffsets.Q = (horizontalRange.a as Function0<*>).invoke() as Float?
                }

                if (verticalRange != null) {
                    latestOffsets.R = (verticalRange.a as Function0<*>).invoke() as Float?
                }

                return Unit
            }


            20 -> {
                val inputMethodSession = receiver as TextFieldValue
                @Suppress("UNCHECKED_CAST")
                val observerHolder = payload as MutableState<TextFieldValue>

                val existing = observerHolder.value
                // Writes when TextRange.a reports the two b values as unequal, or when they match
                // but c differs. A value equal in both is not written.
                if (TextRange.a(inputMethodSession.b, existing.b)) {
                    if (inputMethodSession.c != existing.c) {
                        observerHolder.value = inputMethodSession
                    }
                } else {
                    observerHolder.value = inputMethodSession
                }
                return Unit
            }


            21 -> {
                val proxy = receiver as androidx.compose.foundation.text.TextLinkScope?

                return proxy?.let { host ->
                    val actions = host.d
                    // With no actions, host.c is reused as is. Otherwise the text is rebuilt from
                    // host.a, each action is called in list order with an x0.E0 that wraps the
                    // builder, and the result is cached back into host.c.
                    val resolvedText = if (actions.isEmpty()) {
                        host.c
                    } else {
                        val builder = AnnotatedString.Builder()
                        builder.b(host.a)
                        val pendingActions = x0.E0(builder)
                        var index = 0
                        val count = actions.size
                        while (index < count) {
                            @Suppress("UNCHECKED_CAST")
                            (actions[index] as Function1<x0.E0, Any?>)(pendingActions)
                            index++
                        }
                        builder.g()
                    }
                    host.c = resolvedText
                    resolvedText
                } ?: (payload as AnnotatedString)
            }
            22 -> {
                val controller = receiver as androidx.compose.foundation.text.LegacyTextFieldState
                val pointerId = payload as androidx.compose.ui.text.input.ImeOptions
                val state = pointerId.e
                val callback = controller.u
                val action = androidx.compose.ui.text.input.ImeAction(state)
                // The callback's result is discarded, so this branch always returns true.
                return callback.invoke(action).let { true }
            }
            else -> {
                // decoderRef starts empty and is handed to y4.v_2.
                val decoderRef = Ref.ObjectRef<ImageDecoder?>()

                val holder = receiver as coil.decode.ImageDecoderDecoder
                var sourceSource: coil.decode.ImageSource = holder.a
                if (holder.c) {
                    val peeked = sourceSource.m()
                    // The source is replaced only when holder.c is set and the peeked data matches
                    // either coil.decode.GifDecodeUtils value at offset 0.
                    val shouldConvert = peeked.E(0L, coil.decode.GifDecodeUtils.b) || peeked.E(0L, coil.decode.GifDecodeUtils.a)
                    if (shouldConvert) {
                        val converted = Okio.d(coil.decode.FrameDelayRewritingSource(sourceSource.m()))
                        val context: Context = holder.b.a
                        sourceSource = coil.decode.SourceImageSource(converted, ContextTask(context, 3), null)
                    }
                }

                // The finally block closes the decoder held in decoderRef, if any, and the current
                // sourceSource, which is the replacement when one was made. This happens whether
                // decoding returns or throws.
                try {
                    val source = coil.decode.ImageDecoderDecoder.b(holder, sourceSource)

                    val listener = payload as Ref.BooleanRef
                    return ImageDecoder.decodeDrawable(source, y4.v_2(decoderRef, holder, listener))
                } finally {
                    decoderRef.element?.close()
                    sourceSource.close()
                }
            }
        }
    }
}
