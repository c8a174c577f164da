/*
 * Removes a label's entry from a snapshot map 220 ms after launch, but only if the slot was
 * already hidden when the coroutine started.
 */
package app.chat.ui2

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedRemoveCoroutine(
    private val holder: ReactionSlot,
    private val map: SnapshotStateMap<String, *>,
    private val label: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Visibility is checked once, before the delay, and not again after it.
        if (!holder.visible) {
            delay(220)
            map.remove(label)
        }
    }
}
