package app.chat.ui2

import androidx.compose.ui.Modifier

// Several small lambda bodies share this class; arity selects which one runs.
internal class CollectionAddFunction(
    private val state: Any?,
    private val index: Int,
    private val arity: Int) : Function1<Any?, Any?> {

    /**
     * Arity 2 takes the collection as state, so invoking it inserts all items at index.
     */
    constructor(index: Int, items: Collection<*>) : this(items, index, 2)

    /**
     * The arity chosen at construction fixes which cast of state and arg is valid; a mismatch
     * throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? = when (arity) {
        0 -> {
            val bounds = arg as b1.d_2
            val callback = state as (Int, b1.d_2) -> Unit
            callback.invoke(index, bounds)
            Unit
        }
        2 -> {
            val list = arg as MutableList<Any?>
            // Returns the Boolean from addAll; index must lie in 0..size or addAll throws.
            list.addAll(index, state as Collection<Any?>)
        }
        1 -> {
            val position = (arg as Number).toInt()
            androidx.compose.ui.graphics.a_2.a(Modifier, D1.n_2(state as J0.n1_2, index, position, 1))
        }
        // Stores the lookup result, even null, in the shared ref, and yields false when it is
        // null.
        3 -> {
            val node = arg as a1.s_2
            val result = a1.d_2.E(node, index)
            val resultRef = state as kotlin.jvm.internal.Ref.ObjectRef<Boolean?>
            resultRef.element = result
            result ?: false
        }
        4 -> {
            val cache = arg as s0.c0_2
            val itemsSource = (state as q0.G_2).a
            val snapshot = T0.t_2.d()
            val applyObserver = snapshot?.f()
            val snapshotToUse = T0.t_2.e(snapshot)
            T0.t_2.g(snapshot, snapshotToUse, applyObserver)
            val snapshotItems = itemsSource as q0.a_2
            var rawIndex2 = 0
            // Adds one entry per snapshot item, numbered from index; with index 3 and two items
            // these are 3 and 4.
            while (rawIndex2 < snapshotItems.a) {
                val itemIdx = index + rawIndex2
                val request = cache.b
                val target = request.d
                // Skips adding when the request has no target, so cache.a may get fewer entries
                // than the item count.
                if (target != null) {
                    cache.a.add(s0.r0_2(target, itemIdx, s0.f0_2.a, request.c))
                }
                rawIndex2++
            }
            Unit
        }
        else -> {
            val cache = arg as s0.c0_2
            val itemsSource = (state as r0.K_2).a
            val snapshot = T0.t_2.d()
            val applyObserver = snapshot?.f()
            val snapshotToUse = T0.t_2.e(snapshot)
            T0.t_2.g(snapshot, snapshotToUse, applyObserver)
            val snapshotItems = itemsSource as r0.a_2
            for (rawIndex2 in 0 until snapshotItems.a) {
                val itemIdx = index + rawIndex2
                val request = cache.b
                val target = request.d
                if (target != null) {
                    cache.a.add(s0.r0_2(target, itemIdx, s0.f0_2.a, request.c))
                }
            }
            Unit
        }
    }
}
