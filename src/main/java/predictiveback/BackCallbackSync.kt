/*
 * Applies the enabled flag to the back callback. When disabling, it closes the progress channel of
 * any job in flight and clears the shared job reference, so a later gesture starts a new job.
 */
package predictiveback

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class BackCallbackSync(
    private val callback: PredictiveBackCallback,
    private val enabled: Boolean,
    private val state: Ref.ObjectRef<BackProgressJob?>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        callback.isEnabled = enabled
        if (!enabled) {
            state.element?.channel?.close()
            state.element = null
        }
    }
}
