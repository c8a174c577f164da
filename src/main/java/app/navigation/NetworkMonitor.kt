/*
 * Acts as a network callback with two modes chosen by kind. Kind 0 forwards availability, loss and
 * capability changes to the MainActivity controller and uses service as the ConnectivityManager.
 * Any other kind writes a connected flag into a MutableState<Boolean> and uses service as a
 * Context. In both modes a network counts as up only when it has both the internet and validated
 * capabilities.
 */
package app.navigation

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState
import app.media.ConnectionUtils
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.DranevioController

class NetworkMonitor(private val owner: Any, private val kind: Int, private val service: Any) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        if (kind == 0) {
            (owner as MainActivity).controller.onNetworkAvailable()
        } else {
            // In state mode, onAvailable sets the flag to true without checking capabilities; a
            // later onCapabilitiesChanged can lower it again.
            val ctx = owner as MutableState<Boolean>
            val v = true
            ctx.value = v
        }
    }

    override fun onLost(network: Network) {
        if (kind == 0) {
            val mainActivity = owner as MainActivity
            val controller: DranevioController = mainActivity.controller
            val ctx = service as ConnectivityManager
            val dn = ctx.activeNetwork
            // A null active network or null capabilities both make the result false.
            val nc = if (dn != null) ctx.getNetworkCapabilities(dn) else null
            // still online when another validated network with internet remains
            val bil = nc != null && nc.hasCapability(12) && nc.hasCapability(16)
            controller.onNetworkLost(bil)
        } else {
            // On loss in state mode, the flag takes whatever ConnectionUtils.isNetworkAvailable
            // reports rather than a fixed false.
            val active = ConnectionUtils.isNetworkAvailable(service as Context)
            (owner as MutableState<Boolean>).value = active
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        if (kind == 0) {
            // Both capabilities are required, so a network that has internet but is not yet
            // validated is reported as down.
            val hasInternet = capabilities.hasCapability(12)
            val hasValidated = capabilities.hasCapability(16)
            (owner as MainActivity).controller.setNetworkUp(hasInternet && hasValidated)
        } else {
            val internet = capabilities.hasCapability(12)
            val validated = capabilities.hasCapability(16)
            val v = internet && validated
            (owner as MutableState<Boolean>).value = v
        }
    }
}
