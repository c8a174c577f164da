package app.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import app.navigation.DelayedControllerStop
import com.dranevio.messenger.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Ties the real-time link to the app being in the foreground: on start the connection is
 * verified (and a pending stop cancelled); on stop the controller is stopped after a grace period
 * (DelayedControllerStop), so a quick app switch keeps the socket.
 */
class LifecycleEffects(
    private val lifecycle: Lifecycle,
    private val kind: Int,
    private val activity: MainActivity,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * At most one delayed stop is pending; each ON_STOP replaces the previous one.
     */
    private var pendingStop: Job? = null

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // Cancelled before verifying, so a stop scheduled at the last ON_STOP cannot
                    // fire after the app has returned.
                    pendingStop?.cancel()
                    pendingStop = null
                    activity.controller.verifyConnection()
                }
                Lifecycle.Event.ON_STOP -> {
                    pendingStop?.cancel()
                    // Runs in the activity's lifecycleScope, not the effect's, so the stop can
                    // fire after ON_STOP. dispose cancels it.
                    pendingStop = activity.lifecycleScope.launch(block = DelayedControllerStop(activity))
                }
                else -> {}
            }
        }
        lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() {
                lifecycle.removeObserver(observer)
                // Cancelled on dispose, so the controller is not stopped by an effect that has
                // already left the composition.
                pendingStop?.cancel()
            }
        }
    }
}
