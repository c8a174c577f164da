/*
 * Runs as the body of a disposable Compose effect in one of two modes chosen by kind. Kind 0
 * starts the activity's controller and returns StopOrClearRunnable as its cleanup. Any other kind
 * registers a NetworkMonitor on the default network and unregisters it when the effect is
 * disposed.
 */
package app.navigation

import android.net.ConnectivityManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.dranevio.messenger.MainActivity

class ConnectionEffect(private val activity: MainActivity, private val kind: Int) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        if (kind == 0) {
            activity.controller.start()
            return StopOrClearRunnable(activity, 0)
        }
        val context = activity
        val service = context.getSystemService("connectivity")
        val cm = service as? ConnectivityManager
        // If the connectivity service is missing, no callback is registered and an EmptyDisposable
        // is returned.
        if (cm == null) {
            return EmptyDisposable(0)
        }
        val callback = NetworkMonitor(context, 0, cm)
        try {
            cm.registerDefaultNetworkCallback(callback)
        } catch (e: Exception) {
            // registration failures are ignored
        }
        return object : DisposableEffectResult {
            override fun dispose() {
                // Exceptions from unregistering are swallowed, so dispose never throws even if
                // registration had failed.
                try { cm.unregisterNetworkCallback(callback) } catch (e: Exception) {}
            }
        }
    }
}
