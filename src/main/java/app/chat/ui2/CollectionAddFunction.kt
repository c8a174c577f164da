/*
 * Implements a one-argument function whose branch is picked by arity: it passes the stored index
 * and a Rect to a callback, inserts a collection into a list, builds a graphicsLayer modifier,
 * requests focus and records the result, or queues nested prefetch requests for a list or grid
 * state. State, index and arity are fixed at construction, and each branch casts both state and
 * argument to its own types, so a mismatched pairing throws ClassCastException.
 */
package app.chat.ui2

import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect

import androidx.compose.ui.Modifier

// Several small lambda bodies share this class; arity selects which one runs.
internal class CollectionAddFunction(
    private val state: Any?,
    private val index: Int,
    private val arity: Int) : Function1<Any?, Any?> {

    /**
     * Fixes arity at 2, so calls insert the given items into the argument list at index.
     */
    constructor(index: Int, items: Collection<*>) : this(items, index, 2)

    override fun invoke(arg: Any?): Any? = when (arity) {
        // Arity 0 expects an (Int, Rect) callback as state and returns Unit after calling it.
        0 -> {
            val bounds = arg as Rect
            val callback = state as (Int, Rect) -> Unit
            callback.invoke(index, bounds)
            Unit
        }
        // Returns the Boolean from addAll; index 1 with items [x, y] turns [a, b] into [a, x, y,
        // b], and an index above the list size throws.
        2 -> {
            val list = arg as MutableList<Any?>
            list.addAll(index, state as Collection<Any?>)
        }
        1 -> {
            // Any Number is accepted and truncated toward zero, so 2.9 becomes 2.
            val position = (arg as Number).toInt()
            Modifier.graphicsLayer(D1.n_2(state as State<*>, index, position, 1))
        }
        3 -> {
            val node = arg as androidx.compose.ui.focus.FocusTargetNode
            val result = androidx.compose.ui.focus.FocusTransactionsKt.requestFocus(node, index)
            val resultRef = state as kotlin.jvm.internal.Ref.ObjectRef<Boolean?>
            // The ObjectRef keeps the raw, possibly null result, while the value returned below
            // maps null to false.
            resultRef.element = result
            result ?: false
        }
        4 -> {
            val cache = arg as androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState.NestedPrefetchScopeImpl
            val itemsSource = (state as LazyListState).a
            val snapshot = androidx.compose.runtime.snapshots.Snapshot.currentThreadSnapshot
            val applyObserver = snapshot?.f()
            val snapshotToUse = androidx.compose.runtime.snapshots.Snapshot.makeCurrentNonObservable(snapshot)
            androidx.compose.runtime.snapshots.Snapshot.restoreNonObservable(snapshot, snapshotToUse, applyObserver)
            val snapshotItems = itemsSource as androidx.compose.foundation.lazy.DefaultLazyListPrefetchStrategy
            var rawIndex2 = 0
            // Adds one request per step; with index 5 and a count of 3 the requests target 5, 6
            // and 7, and none is added while request.d is null.
            while (rawIndex2 < snapshotItems.a) {
                val itemIdx = index + rawIndex2
                val request = cache.b
                val target = request.d
                if (target != null) {
                    cache.a.add(androidx.compose.foundation.lazy.layout.PrefetchHandleProvider.HandleAndRequestImpl(target, itemIdx, androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchStateKt.ZeroConstraints, request.c))
                }
                rawIndex2++
            }
            Unit
        }
        else -> {
            val cache = arg as androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState.NestedPrefetchScopeImpl
            val itemsSource = (state as LazyGridState).a
            val snapshot = androidx.compose.runtime.snapshots.Snapshot.currentThreadSnapshot
            val applyObserver = snapshot?.f()
            val snapshotToUse = androidx.compose.runtime.snapshots.Snapshot.makeCurrentNonObservable(snapshot)
            androidx.compose.runtime.snapshots.Snapshot.restoreNonObservable(snapshot, snapshotToUse, applyObserver)
            val snapshotItems = itemsSource as androidx.compose.foundation.lazy.grid.DefaultLazyGridPrefetchStrategy
            for (rawIndex2 in 0 until snapshotItems.a) {
                val itemIdx = index + rawIndex2
                val request = cache.b
                val target = request.d
                if (target != null) {
                    cache.a.add(androidx.compose.foundation.lazy.layout.PrefetchHandleProvider.HandleAndRequestImpl(target, itemIdx, androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchStateKt.ZeroConstraints, request.c))
                }
            }
            Unit
        }
    }
}
