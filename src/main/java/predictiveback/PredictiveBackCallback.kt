/*
 * Connects the platform back callback to a suspend handler through a shared job reference. A
 * gesture start creates a job that receives progress events. A completed back closes the job's
 * channel, and a cancelled gesture cancels the job.
 */
package predictiveback

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

internal class PredictiveBackCallback(
    enabled: Boolean,
    private val state: Ref.ObjectRef<BackProgressJob?>,
    private val scope: CoroutineScope,
    private val onBack: State<suspend (progress: Flow<BackEventCompat>) -> Unit>,
) : OnBackPressedCallback(enabled) {


    override fun handleOnBackPressed() {
        // A job that is no longer running is cancelled and dropped, so a back press without a
        // gesture in progress gets a new one. A job still running from handleOnBackStarted is kept
        // and completed.
        if (state.element?.isRunning == false) {
            state.element?.cancel()
            state.element = null
        }
        if (state.element == null) {
            val job = BackProgressJob(scope, false, onBack.value)
            state.element = job
        }
        // Closing the channel ends the progress flow, which lets the handler finish after its
        // collection.
        state.element?.channel?.close()
        state.element?.isRunning = false
    }

    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        super.handleOnBackStarted(backEvent)
        // The previous job is cancelled before a new one replaces it, so only one job at a time
        // receives events.
        state.element?.cancel()
        val job = BackProgressJob(scope, true, onBack.value)
        state.element = job
    }

    override fun handleOnBackProgressed(backEvent: BackEventCompat) {
        super.handleOnBackProgressed(backEvent)
        // trySend returns without suspending, because this method is not a suspend function. An
        // event that cannot be delivered, for example after the channel is closed, is dropped.
        state.element?.channel?.trySend(backEvent)
    }

    override fun handleOnBackCancelled() {
        state.element?.cancel()
        state.element?.isRunning = false
    }
}
