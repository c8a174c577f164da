package app.dispatch

import A0.D_2
import A0.c_2
import J0.X0_2

/** Collects a snapshot flow of the cache's current value. */
class CacheWarmupContinuation(
    val state: D_2,
) : suspend (a8.x) -> Unit {

    override suspend fun invoke(scope: a8.x) {
        // The flow re-reads the state on every snapshot change through kind 0 of ActionRunnable.
        val flow = X0_2.f(ActionRunnable(0, state))
        val collector = c_2(2, state)
        val adapter = A2.u_2(collector, 1)
        val ref = kotlin.jvm.internal.v_2(0)
        // Suspends until the flow completes, passing each value to the adapter around the
        // collector.
        flow.b(B0.h_2(ref, 8, adapter))
    }
}
