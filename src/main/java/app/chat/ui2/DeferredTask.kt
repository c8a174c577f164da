package app.chat.ui2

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
 * Dispatches on kind and casts receiver and payload to the types that kind expects. A mismatched
 * pair throws ClassCastException on invoke.
 */
public class DeferredTask(
    public val receiver: Any?,
    public val kind: Int,
    public val payload: Any?
) : Function0<Any?> {

    /**
     * Always builds a kind 7 task, and flag is ignored.
     */
    public constructor(navigatorState: c4.n_2, entry: c4.l_2, flag: Boolean) : this(navigatorState, 7, entry)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val mediaContent = payload as String
                // Opens the single converted URL as a list, starting at index 0.
                val images = E.g_2.H(MediaUrlUtils.toAbsoluteMediaUrl(mediaContent))
                @Suppress("UNCHECKED_CAST")
                val onImagesClick = receiver as (List<*>, Int?, Any?, Any?) -> Any?
                onImagesClick(images, 0, null, null)
                return true
            }
            1 -> {
                // Only the first element is used, so an empty array throws.
                val cropRect = (payload as Array<b1.d_2>)[0]
                @Suppress("UNCHECKED_CAST")
                (receiver as Function1<b1.d_2, Any?>)(cropRect)
                return Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                (receiver as Function1<String, Any?>)(payload as String)
                return Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val top = payload as J0.j0_2<UserInfoState>
                val resolved = top.value
                val userInfo = receiver as UserInfoState
                // Skips the write when the stored state already equals receiver.
                if (resolved != userInfo) {
                    top.value = userInfo
                }
                return Unit
            }
            4 -> {
                val param = payload as IdentifiedItem
                val list = receiver as LayerList
                D7.r_2.i0(list.layers, B1.n_2(param.key, 7))
                return Unit
            }
            5 -> {
                (receiver as Z0.b_2).Q.invoke(payload as Z0.c_2)
                return Unit
            }
            6 -> {
                val state = payload as a1.s_2
                @Suppress("UNCHECKED_CAST")
                val receiverObj = receiver as Ref.ObjectRef<Any?>
                val savedValue = state.C0()
                receiverObj.element = savedValue
                return Unit
            }
            7 -> {
                (receiver as c4.n_2).d(payload as c4.l_2)
                return Unit
            }
            8 -> {
                (receiver as d4.q_2).e(payload as c4.l_2, false)
                return Unit
            }
            9 -> {
                (receiver as c8.i_2).h(payload)
                return Unit
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val xValue = receiver as Ref.ObjectRef<Any?>
                val input = payload as i0.S_2
                val format = s1.a0_2.a
                val located = u1.f_2.i(input, format)
                xValue.element = located
                return Unit
            }
            11 -> {
                val block = receiver as J0.L_2<*>
                val leaf = block.value as r0.m_2
                val wrapper = payload as r0.K_2
                val earlyScope = wrapper.b.f.value as U7.e_2
                val nested = D0.m_2(earlyScope, leaf)
                // Kinds 11 and 12 return a built value instead of Unit.
                return r0.p_2(wrapper, leaf, nested)
            }
            12 -> {
                val block = receiver as J0.L_2<*>
                val leaf = block.value as t0.y_2
                val pair = payload as t0.O_2
                val markerScope = pair.c.f as s0.Y_2
                val earlyScope = markerScope.value as U7.e_2
                val nested = D0.m_2(earlyScope, leaf)
                return t0.A_2(pair, leaf, nested)
            }
            13 -> {
                // Falls back to a rect covering the attached node's measured size
                val thisRect = receiver as b1.d_2?
                    ?: (payload as u1.Y_2).takeIf { y0 -> y0.z() }?.let { y0: u1.Y_2 ->
                        a.a_2.a(0L, R7.a_2.G0(y0.Q))
                    }
                // Null when receiver is null and the node fails z().
                return thisRect
            }
            14 -> {
                val owner = receiver as u1.D_2
                @Suppress("UNCHECKED_CAST")
                val configRef = payload as Ref.ObjectRef<Any?>

                // Only nodes whose kind set contains bit 8 are visited.
                val kindBit = 8
                val hasKind = { node: V0.p_2 -> (node.`getKindSet$ui_release`() and kindBit) != 0 }

                val nodeChain = owner.l0

                // The aggregate child kind set lets the whole walk be skipped when no node in the
                // chain carries bit 8.
                if (((nodeChain.f as V0.p_2).`getAggregateChildKindSet$ui_release`() and kindBit) != 0) {
                    // Starts at e and climbs parent by parent until null.
                    var coord: V0.p_2? = nodeChain.e as u1.m0_2
                    while (coord != null) {
                        if (hasKind(coord)) {
                            var positioned: V0.p_2? = coord
                            var found: L0.d_2<V0.p_2>? = null
                            // Depth-first walk over delegating nodes, using a stack for extra branches
                            while (positioned != null) {
                                if (positioned is u1.l0_2) {
                                    if (positioned.l0()) {
                                        // Each node with l0() true starts a fresh config in
                                        // configRef, and later nodes write into that one.
                                        val config = B1.k_2()
                                        configRef.element = config
                                        config.Q = true
                                    }
                                    if (positioned.o0()) {
                                        (configRef.element as B1.k_2).P = true
                                    }
                                    // configRef must already hold a B1.k_2 here, or the cast
                                    // throws.
                                    positioned.P(configRef.element as B1.k_2)
                                } else if (hasKind(positioned) && positioned is u1.n_2) {
                                    var delegate: V0.p_2? = positioned.P
                                    var markerCount = 0
                                    while (delegate != null) {
                                        if (hasKind(delegate)) {
                                            markerCount++
                                            when (markerCount) {
                                                // A single matching delegate is followed directly
                                                // without allocating the stack.
                                                1 -> positioned = delegate
                                                else -> {
                                                    // The stack is created on the second match, with
                                                    // room for 16 nodes.
                                                    if (found == null) {
                                                        found = L0.d_2<V0.p_2>(arrayOfNulls(16))
                                                    }
                                                    // The match held from the first hit is pushed before
                                                    // the new one.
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
                                    // Exactly one match means it is walked next instead of taking
                                    // from found.
                                    if (markerCount == 1) continue
                                }
                                // The next node comes from found, and null ends this inner walk.
                                positioned = u1.f_2.f(found)
                            }
                        }
                        coord = coord.`getParent$ui_release`()
                    }
                }
                return Unit
            }


            15 -> {
                val state = receiver as u1.K_2
                val inner = state.a()
                val markerScope = inner.b0?.W

                val scope = markerScope ?: (u1.G_2.a(state.a) as v1.t_2).placementScope

                val seg = payload as u1.J_2
                val layerBlock = seg.p0
                val layer = seg.q0
                // layer takes precedence, and otherwise layerBlock is passed, which may be null.
                when {
                    layer != null -> {
                        val selfSurface = state.a()
                        val position = seg.r0
                        val zIndex = seg.s0
                        // The scope is prepared before every placement call.
                        s1.b0_2.a(scope, selfSurface)
                        selfSurface.l0(P1.h_2.f(position, selfSurface.S), zIndex, layer)
                    }
                    layerBlock == null -> {
                        val sub = state.a()
                        val position = seg.r0
                        val zIndex = seg.s0
                        s1.b0_2.a(scope, sub)
                        sub.k0(P1.h_2.f(position, sub.S), zIndex, null)
                    }
                    else -> {
                        val sub = state.a()
                        val position = seg.r0
                        val zIndex = seg.s0
                        s1.b0_2.a(scope, sub)
                        sub.k0(P1.h_2.f(position, sub.S), zIndex, layerBlock)
                    }
                }
                return Unit
            }
            16 -> {
                val owner = receiver as u1.i0_2
                val callback = owner.O.f()
                // Nothing happens when no callback is registered.
                if (callback == null) {
                    return Unit
                }

                val contentWrapper = payload as u1.N_2
                val wrapped = u1.M_2(contentWrapper)
                callback.invoke(wrapped)
                return Unit
            }


            17 -> {
                val focus = receiver as v1.t_2
                val event = payload as KeyEvent
                return v1.t_2.b(focus, event)
            }
            18 -> {
                val view = receiver as v1.t_2
                val viewInstance = payload as S1.n_2

                // Detaches the view first, then drops it from both holder maps.
                view.`getAndroidViewsHandler$ui_release`().removeViewInLayout(viewInstance)

                val mapModifiable: HashMap<u1.D_2, S1.i_2> = (view.`getAndroidViewsHandler$ui_release`().getLayoutNodeToHolder())

                val holders = view.`getAndroidViewsHandler$ui_release`().getHolderToLayoutNode()
                val holder = holders.remove(viewInstance)
                // Removes the holder's entry from the layout-node map too. If the view had no
                // holder, remove(null) is called.
                TypeIntrinsics.asMutableMap(mapModifiable).remove(holder)
                // Resets accessibility importance to auto for the detached view.
                viewInstance.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                return Unit
            }


            19 -> {
                val latestOffsets = receiver as v1.Y0_2
                val horizontalRange = latestOffsets.S
                val verticalRange = latestOffsets.T

                val oldHorizontal = latestOffsets.Q
                val oldVertical = latestOffsets.R

                // A delta exists only when both the range and the last seen value are present. For
                // example, a last value of 10 and a current value of 25 give 15.
                val deltaX = if (horizontalRange != null && oldHorizontal != null)
                    ((horizontalRange.a as Function0<*>).invoke() as Number).toFloat() - oldHorizontal else 0.0f
                val deltaY = if (verticalRange != null && oldVertical != null)
                    ((verticalRange.a as Function0<*>).invoke() as Number).toFloat() - oldVertical else 0.0f

                // When nothing moved, the accessibility updates are skipped, but the offsets are
                // still recorded below.
                if (deltaX != 0.0f || deltaY != 0.0f) {
                    val nodeState = payload as v1.D_2

                    val targetSemantics = nodeState.E(latestOffsets.O)
                    val nodeInfo = nodeState.t().f(nodeState.n) as v1.a1_2?

                    if (nodeInfo != null) {
                        // An IllegalStateException only skips the bounds update, and the rest
                        // still runs.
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

                    val updatedInfo = nodeState.t().f(targetSemantics) as v1.a1_2?
                    val updatedNode = updatedInfo?.a?.c

                    // Range updates and A() run only when the target node still resolves.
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

                // These values become the baseline for the next delta.
                if (horizontalRange != null) {
                    latestOffsets.Q = (horizontalRange.a as Function0<*>).invoke() as Float?
                }

                if (verticalRange != null) {
                    latestOffsets.R = (verticalRange.a as Function0<*>).invoke() as Float?
                }

                return Unit
            }


            20 -> {
                val inputMethodSession = receiver as J1.A_2
                @Suppress("UNCHECKED_CAST")
                val observerHolder = payload as J0.j0_2<J1.A_2>

                val existing = observerHolder.value
                // Replaces the value when b differs, or when b matches but c differs. An equal
                // pair leaves the holder untouched.
                if (D1.L_2.a(inputMethodSession.b, existing.b)) {
                    if (inputMethodSession.c != existing.c) {
                        observerHolder.value = inputMethodSession
                    }
                } else {
                    observerHolder.value = inputMethodSession
                }
                return Unit
            }


            21 -> {
                val proxy = receiver as x0.c1_2?

                return proxy?.let { host ->
                    val actions = host.d
                    // Without pending actions, the cached c is reused.
                    val resolvedText = if (actions.isEmpty()) {
                        host.c
                    } else {
                        val builder = D1.c_2()
                        builder.b(host.a)
                        val pendingActions = x0.E0(builder)
                        var index = 0
                        val count = actions.size
                        // Actions run in list order against one builder.
                        while (index < count) {
                            @Suppress("UNCHECKED_CAST")
                            (actions[index] as Function1<x0.E0, Any?>)(pendingActions)
                            index++
                        }
                        builder.g()
                    }
                    // The result is cached in c for later calls.
                    host.c = resolvedText
                    resolvedText
                } ?: (payload as D1.f_2)
            }
            22 -> {
                val controller = receiver as x0.w0_2
                val pointerId = payload as J1.m_2
                val state = pointerId.e
                val callback = controller.u
                val action = J1.l_2(state)
                // The callback result is discarded, and this kind always returns true.
                return callback.invoke(action).let { true }
            }
            else -> {
                // Covers every kind not listed above. decoderRef is closed in finally if it was
                // set.
                val decoderRef = Ref.ObjectRef<ImageDecoder?>()

                val holder = receiver as y4.y_2
                var sourceSource: y4.z_2 = holder.a
                if (holder.c) {
                    val peeked = sourceSource.m()
                    // The source is replaced only when holder.c is set and the peeked data matches
                    // either y4.q_2 value at offset 0.
                    val shouldConvert = peeked.E(0L, y4.q_2.b) || peeked.E(0L, y4.q_2.a)
                    if (shouldConvert) {
                        val converted = H8.b_2.d(y4.p_2(sourceSource.m()))
                        val context: Context = holder.b.a
                        sourceSource = y4.B_2(converted, ContextTask(context, 3), null)
                    }
                }

                try {
                    val source = y4.y_2.b(holder, sourceSource)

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
