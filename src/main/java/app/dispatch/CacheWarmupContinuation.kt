/*
 * Turns repeated reads of the controller's a() into a snapshot flow, since kind 0 of
 * ActionRunnable calls that method, and collects the flow with a collector built on c_2, u_2 and a
 * fresh IntRef.
 */
package app.dispatch

import androidx.compose.foundation.text.input.internal.CursorAnchorInfoController
import A0.c_2
import androidx.compose.runtime.snapshotFlow

/** Collects a snapshot flow of the cache's current value. */
class CacheWarmupContinuation(
    val state: CursorAnchorInfoController,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val flow = snapshotFlow(ActionRunnable(0, state))
        val collector = c_2(2, state)
        val adapter = A2.u_2(collector, 1)
        val ref = kotlin.jvm.internal.Ref.IntRef()
        // collect suspends until the flow completes or the calling coroutine is cancelled.
        flow.collect(B0.h_2(ref, 8, adapter))
    }
}
