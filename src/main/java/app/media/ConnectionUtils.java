/*
 * Network status helpers for Compose UI. isNetworkAvailable asks ConnectivityManager whether the
 * active network is both internet-capable and validated, and treats a missing service, network or
 * capability set as offline. rememberIsOnline seeds a remembered state with that check and keeps
 * it current through a NetworkMonitor registered as the default-network callback. The callback is
 * unregistered when the effect is disposed or the Context changes. rememberConnectionStatusText
 * takes the DranevioController from MotionLocals.policyLocal, collects its connection state and
 * maps it to a localized string. It returns null when the state is CONNECTED or when no controller
 * is provided.
 */
package app.media;

import com.dranevio.messenger.R;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;


import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.dranevio.messenger.network.ConnectionState;
import com.dranevio.messenger.network.DranevioController;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public abstract class ConnectionUtils {
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager;
        Object systemService = context.getSystemService("connectivity");
        if (systemService instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) systemService;
        } else {
            connectivityManager = null;
        }
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return false;
        }
        // Capabilities 12 and 16 are NET_CAPABILITY_INTERNET and NET_CAPABILITY_VALIDATED, and
        // both must hold. A network that claims internet access but has not passed validation,
        // such as one behind a captive portal, counts as offline.
        return networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16);
    }

    public static final String rememberConnectionStatusText(Composer composer, int i) {
        composer.startReplaceGroup(551300180);
        DranevioController controller = (DranevioController) composer.consume(MotionLocals.policyLocal);
        String statusText = null;
        // Without a provided controller, the group opened above is closed before returning null,
        // so the start and end calls stay balanced.
        if (controller == null) {
            composer.endReplaceGroup();
            return null;
        }
        // collectAsState subscribes to the controller's connection state, so each change
        // recomposes the caller and selects new text.
        ConnectionState connectionState = (ConnectionState) SnapshotStateKt.collectAsState(controller.getConnectionState(), null, composer, 0, 1).getValue();
        switch (connectionState) {
            case WAITING_FOR_NETWORK:
                composer.startReplaceGroup(1872134114);
                statusText = StringResources_androidKt.stringResource(R.string.connection_waiting_network, composer, 0);
                composer.endReplaceGroup();
                break;
            case CONNECTING:
                composer.startReplaceGroup(1872134282);
                statusText = StringResources_androidKt.stringResource(R.string.connection_connecting, composer, 0);
                composer.endReplaceGroup();
                break;
            case UPDATING:
                composer.startReplaceGroup(1872134443);
                statusText = StringResources_androidKt.stringResource(R.string.connection_updating, composer, 0);
                composer.endReplaceGroup();
                break;
            case CONNECTED:
                // CONNECTED opens and closes an empty group and leaves statusText null, so callers
                // get no text while connected.
                composer.startReplaceGroup(-2093370566);
                composer.endReplaceGroup();
                break;
            default:
                composer.startReplaceGroup(1872131893);
                composer.endReplaceGroup();
                // Any constant without its own branch reaches this throw, so a new ConnectionState
                // value needs a case above.
                throw new NoWhenBranchMatchedException();
        }
        composer.endReplaceGroup();
        return statusText;
    }

    public static final State rememberIsOnline(Composer composer, int i) {
        composer.startReplaceGroup(1192708770);
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceGroup(-1210622079);
        Object objN = composer.rememberedValue();
        Object composerEmpty = Composer.Companion.getEmpty();
        // The state is created only on first composition of this slot and seeded from a
        // synchronous check, so the first frame already reflects the current status.
        if (objN == composerEmpty) {
            objN = SnapshotStateKt.mutableStateOf(isNetworkAvailable(context), SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(objN);
        }
        MutableState mutableState = (MutableState) objN;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1210621995);
        // When the Context object changes, the effect lambda is rebuilt. DisposableEffect, keyed
        // on the same Context, then disposes the old callback and registers a new one.
        boolean changed = composer.changedInstance(context);
        Object objN2 = composer.rememberedValue();
        if (changed || objN2 == composerEmpty) {
            objN2 = (Function1<androidx.compose.runtime.DisposableEffectScope, androidx.compose.runtime.DisposableEffectResult>) effectScope -> {
                // Kind 1 keeps the state in step with the default network; disposing unregisters it.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                // Without a ConnectivityManager no callback is registered, and the state keeps its
                // seeded value.
                if (cm == null) return new app.navigation.EmptyDisposable(1);
                app.navigation.NetworkMonitor callback = new app.navigation.NetworkMonitor(mutableState, 1, context);
                cm.registerDefaultNetworkCallback(callback);
                // The dispose action unregisters the exact callback instance registered above, so
                // it cannot remove a different listener.
                return () -> cm.unregisterNetworkCallback(callback);
            };
            composer.updateRememberedValue(objN2);
        }
        composer.endReplaceGroup();
        EffectsKt.DisposableEffect(context, (Function1) objN2, composer, 0);
        composer.endReplaceGroup();
        return mutableState;
    }
}
