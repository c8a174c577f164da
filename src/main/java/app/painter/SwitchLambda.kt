/*
 * A single zero-argument function class whose invoke runs one of many unrelated small actions,
 * chosen by id. Each branch casts captured to the one type that branch needs, so a mismatched
 * captured value makes the cast throw. The branches variously build objects (a PainterCallback, a
 * GraphInflater, a DatabaseOpenHelper, a Registry), read or reset fields on state holders, fire
 * action or toggle handlers, flush pending change tracking, or walk layout tree children to reset
 * placement order and flag remeasure or relayout.
 */
package app.painter

import androidx.compose.ui.unit.Density
import androidx.lifecycle.Q_2
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.SharedSQLiteStatement
import app.async.Scopes
import app.async.SearchScope
import app.common.ValueGuard
import app.defaults.DefaultValue
import app.holder.ResultHolder
import app.input.ActionNode
import app.input.InputState
import app.input.OptionalActionNode
import app.layout.Coordinator
import app.layout.ElementNode
import app.layout.MeasureDelegate
import app.layout.NodeDelegate
import app.layout.Nodes
import app.layout.TreeNode
import app.measure.SlotState
import app.measure.SubcomposeHost
import app.model.Source
import app.model.Wrapper
import app.modifier.DensityNode
import app.navigation.GraphInflater
import app.navigation.NavigationController
import app.node.AttachableNode
import app.pager.PageTracker
import app.platform.Locals
import app.platform.ScopeOwner
import app.platform.StateOwner
import app.platform.ValueCache
import app.pool.Item
import app.pool.Registry
import app.registry.MapHolder
import app.sqlite.DatabaseOpenHelper
import app.sqlite.DatabaseRef
import app.sqlite.OpenHelperConfig
import app.state.Entries
import app.toggle.ToggleNode
import app.tracking.ChangeTracker
import app.tracking.TrackedState
import app.util.NodeFunctions
import app.vector.VectorList
import app.widget.AppIcons
import app.widget.TimeTracker
import app.widget.ValueProvider
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda

class SwitchLambda(@JvmField val id: Int, @JvmField val captured: Any?) : Lambda<Any?>(0), () -> Any? {

    /**
     * Wraps a block under id 20, which runs it and shields it from SSL peer verification failures.
     */
    constructor(block: () -> Any?) : this(20, block)

    override fun invoke(): Any? {
        when (id){
            0 -> {
                // Builds a new PainterCallback on every call; nothing is cached here.
                val owner = (captured as DrawablePainter)
                return PainterCallback(owner)
            }

            1 -> {
                // Returns captured unchanged.
                return captured
            }

            2 -> {
                return Q_2.i((captured as ViewModelStoreOwner))
            }

            3 -> {
                return SharedSQLiteStatement.`_access$createNewStatement`(captured as SharedSQLiteStatement)
            }

            4 -> {
                val controller = captured as NavigationController
                // Builds a new inflater from the controller's context and navigator provider on
                // each call.
                return GraphInflater(controller.context, controller.navigatorProvider)
            }

            5 -> {
                val target = (captured as MapHolder).entries

                // Any entry present makes this fail.
                target.forEach { _, value ->
                    ValueGuard.check(value)
                    throw NullPointerException()
                }

                return Unit
            }

            6 -> {
                val scope = captured as SearchScope
                val drawable = AppIcons.of(scope.current())

                return drawable
            }

            7 -> {
                val context = captured as TimeTracker

                val proj = context.source
                // A missing source resets the value to 0. Otherwise the state value goes through
                // Number, so an Int 7 is stored as 7L.
                context.lastValue = if (proj != null) (proj.valueState.value as Number).toLong() else 0L

                return Unit
            }

            8 -> {
                val context = captured as ActionNode

                context.onAction.invoke()
                // Returns true after running the handler.
                return true
            }

            9 -> {
                val context = captured as OptionalActionNode

                // Returns true even when no handler is set.
                context.onAction?.invoke()
                return true
            }

            10 -> {
                return NodeFunctions.resolve(captured as InputState)
            }

            11 -> {
                val rec = captured as PageTracker

                // The counter moves only while it still equals expected. With expected 3, a
                // counter of 3 becomes 4, and later runs leave it at 4.
                if (rec.expected == rec.counter.read())
                    rec.counter.write(rec.counter.read() + 1)

                return Unit
            }

            12 -> {
                val context = captured as DensityNode
                val density = Nodes.currentValueOf(context, Locals.density) as Density
                // Replaces the provider on every run with one built from the node's current
                // density.
                context.config.provider = ValueProvider(ResultHolder(density))

                return Unit
            }

            13 -> {
                return (captured as Wrapper).value
            }

            14 -> {
                // Recomputes on every call rather than caching.
                return (captured as Source).compute()
            }

            15 -> {
                val ctx = captured as OpenHelperConfig

                val source = DatabaseRef()
                // The reference starts with no database.
                source.database = null

                // Write-ahead logging is set from the config before the helper is returned.
                return DatabaseOpenHelper(ctx.context, ctx.name, source, ctx.callback).apply {
                    setWriteAheadLoggingEnabled(ctx.writeAheadLogging)
                }
            }

            16 -> {
                val state = captured as androidx.compose.foundation.lazy.layout.a_2

                state.j?.let(Nodes::refresh)
                return Unit
            }

            17 -> {
                // Returns captured only when it is an Item, since the cast throws otherwise.
                return captured as Item
            }

            18 -> {
                val unit = DefaultValue
                val entries = captured as Entries
                // Each call creates a new Registry over the given entries with DefaultValue.
                val pool = Registry(entries, unit)
                return pool
            }

            19 -> {
                val container = captured as SubcomposeHost
                val state = container.state()
                val root = state.root

                val childCount = (root.childList() as VectorList).vector.size

                // A child count that differs from lastCount marks every slot stale. For example,
                // lastCount 3 with 2 children now stales all slots. lastCount itself is not
                // updated here.
                if (state.lastCount != childCount) {
                    for ((_, entry) in state.entries) {
                        entry as SlotState
                        entry.stale = true
                    }

                    // Skipped when a remeasure is already pending, so only one is requested.
                    if (!root.delegate.pending)
                        root.scheduleRemeasure()
                }

                return Unit
            }

            20 -> {
                val block = captured as () -> Any?
                val result = try {
                    // The block's result must be a List. A peer verification failure yields an
                    // empty list, while any other exception propagates.
                    block.invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }

                return result
            }

            21 -> {
                val param = captured as ChangeTracker

                // The flag is cleared first, and both node lists are paired by index with their
                // state lists, so each state list must be at least as long as its node list.
                param.scheduled = false
                val visited = HashSet<ElementNode>()
                val receivers = param.nodes
                val outReceivers = param.nodeStates

                val receiverCount = receivers.size
                // The count is checked before the loop because a do-while body always runs once.
                if (0 < receiverCount) {
                    val outParams = receivers.content
                    var index = 0
                    do {
                        val receiver = outParams[index] as TreeNode
                        val state = outReceivers.content[index] as TrackedState
                        // Only the head of each node's chain is checked. Detached entries are
                        // skipped but still cleared below, so their pending changes are dropped.
                        val stateReader = (receiver.chain.head as AttachableNode).takeIf { it.isAttached() }

                        if (stateReader != null) {
                            ChangeTracker.collect(
                                stateReader,
                                state,
                                visited
                            )
                        }
                        index++
                    } while (index < receiverCount)
                }

                // Cleared after the pass, so a later run starts from empty lists.
                receivers.clear()
                outReceivers.clear()

                val sources = param.elements
                val sourceStates = param.elementStates
                val sourceCount = sources.size
                if (0 < sourceCount) {
                    val outParams = sources.content
                    var index = 0
                    do {
                        val source = outParams[index] as ElementNode
                        val state = sourceStates.content[index] as TrackedState
                        val stateReader = source.takeIf { it.isAttached() }
                        if (stateReader != null) {
                            ChangeTracker.collect(
                                stateReader, state,
                                visited
                            )
                        }
                        index++
                    } while (index < sourceCount)
                }

                sources.clear()
                sourceStates.clear()
                // visited is a set, so an element collected in both passes gets onChanged only
                // once.
                if (visited.isNotEmpty()) {
                    for (source in visited) {
                        source.onChanged()
                    }
                }

                return Unit
            }

            22 -> {
                val context = (captured as TreeNode).delegate
                // Sets layout pending on the measure delegate, and on the lookahead delegate when
                // one exists.
                context.measure.layoutPending = true

                val r = context.lookahead
                if (r != null)
                    r.layoutPending = true

                return Unit
            }

            23 -> {
                val obj = captured as MeasureDelegate
                val intrinsics = obj.nodeDelegate
                // Placement pass: the order counter restarts at 0 before children are placed
                // again.
                intrinsics.nextChildOrder = 0

                val root = intrinsics.owner.children()
                val roots = root.content
                for (index in 0 until root.size) {
                    val hold = roots[index] as TreeNode
                    with(hold.delegate.measure) {
                        // Each child's old order is saved and its order set to Int.MAX_VALUE, so a
                        // child left at that value was not placed in this pass. A usage of 2
                        // becomes 3.
                        previousOrder = order
                        order = Int.MAX_VALUE

                        isPlaced = false

                        if (usage == 2) {
                            usage = 3
                        }
                    }
                }

                val children = intrinsics.owner.children()
                val items = children.content
                for (i in 0 until children.size) {
                    val flattened = items[i] as TreeNode
                    flattened.delegate.measure.lines.current = false
                }
                // Placement runs only after every child has been reset.
                obj.inner().result().place()

                val measurables = intrinsics.owner.children()
                val values = measurables.content
                for (i in 0 until measurables.size) {
                    val hold = values[i] as TreeNode
                    // A child whose order changed marks the owner dirty and invalidates its
                    // layers. For example, a child previously at order 1 that is left at
                    // Int.MAX_VALUE is also marked unplaced.
                    if (hold.delegate.measure.previousOrder != hold.placeOrder()) {
                        intrinsics.owner.markDirty()
                        intrinsics.owner.invalidateLayers()
                        if (hold.placeOrder() == Int.MAX_VALUE) {
                            hold.delegate.measure.markUnplaced()
                        }
                    }
                }

                val measured = intrinsics.owner.children()
                val elements = measured.content
                for (i in 0 until measured.size) {
                    val stateReader = (elements[i] as TreeNode).delegate.measure
                    // Runs last, so the next pass compares against this pass's line state.
                    stateReader.lines.previous = stateReader.lines.current
                }

                return Unit
            }

            24 -> {
                val changed = captured as NodeDelegate
                // Pushes the pending value into the target.
                changed.target().update(changed.pendingValue)
                return Unit
            }

            25 -> {
                val root = captured as Coordinator
                val mono = root.wrapped
                // Does nothing when there is no wrapped coordinator.
                mono?.invalidate()

                return Unit
            }

            26 -> {
                val block = (captured as ToggleNode)
                // Passes the negation of checked, so a checked toggle asks for false; onToggle
                // decides the new state.
                block.onToggle.invoke(!block.checked)
                return Unit
            }

            27 -> {
                val moves = captured as ScopeOwner
                // Cancels the scope with no cause.
                Scopes.cancel(moves.scope, null)
                return Unit
            }

            28 -> {
                val aggregator = (captured as ValueCache)
                // Drops the cached value.
                aggregator.cached = null
                return Unit
            }

            else -> {
                if ((captured as StateOwner).state.value != null) {
                    throw ClassCastException()
                }
                return null
            }
        }
    }
}
