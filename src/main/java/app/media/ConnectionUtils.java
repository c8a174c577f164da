package app.media;

import runtime.Composer;
import runtime.ComposerEmpty;
import runtime.EffectsKt;
import runtime.MutableState;
import runtime.MutableStateFactory;
import runtime.MutationPolicy;
import runtime.State;

import app.chat.ui2.MultiActionLambda;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.dranevio.messenger.network.ConnectionState;
import com.dranevio.messenger.network.DranevioController;

import errors.IllegalStateSignal;
import functions.Function1;
import resources.StringResources;

public abstract class ConnectionUtils {
    /**
     * Reports a network as available only when the active one has both internet and validated
     * capabilities.
     */
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager;
        Object systemService = context.getSystemService("connectivity");
        if (systemService instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) systemService;
        } else {
            connectivityManager = null;
        }
        // A missing service, no active network or missing capabilities all count as offline.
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
        return networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16);
    }

    /**
     * Returns the status text for the controller's connection state, or null when connected or
     * when no controller is present.
     */
    public static final String rememberConnectionStatusText(Composer composer, int i) {
        ((ComposerImpl) composer).startReplaceGroup(551300180);
        DranevioController controller = (DranevioController) ((ComposerImpl) composer).consume(MotionLocals.policyLocal);
        String statusText = null;
        // The outer group must be closed on this early return as well, or group nesting breaks.
        if (controller == null) {
            ((ComposerImpl) composer).end(false);
            return null;
        }
        ConnectionState connectionState = (ConnectionState) MutableStateFactory.collectAsState(controller.getConnectionState(), null, composer, 0, 1).getValue();
        // Every branch wraps its work in its own replace group so recomposition keeps the groups
        // aligned when the state changes.
        switch (connectionState) {
            case WAITING_FOR_NETWORK:
                ((ComposerImpl) composer).startReplaceGroup(1872134114);
                statusText = StringResources.stringResource(2131886294, composer, 0);
                ((ComposerImpl) composer).end(false);
                break;
            case CONNECTING:
                ((ComposerImpl) composer).startReplaceGroup(1872134282);
                statusText = StringResources.stringResource(2131886292, composer, 0);
                ((ComposerImpl) composer).end(false);
                break;
            case UPDATING:
                ((ComposerImpl) composer).startReplaceGroup(1872134443);
                statusText = StringResources.stringResource(2131886293, composer, 0);
                ((ComposerImpl) composer).end(false);
                break;
            // Connected shows no text, so statusText stays null.
            case CONNECTED:
                ((ComposerImpl) composer).startReplaceGroup(-2093370566);
                ((ComposerImpl) composer).end(false);
                break;
            // An unknown state closes its group before throwing.
            default:
                ((ComposerImpl) composer).startReplaceGroup(1872131893);
                ((ComposerImpl) composer).end(false);
                throw new IllegalStateSignal();
        }
        ((ComposerImpl) composer).end(false);
        return statusText;
    }

    /**
     * Returns an online flag that stays in composition and is kept updated by a listener tied to
     * the context.
     */
    public static final State rememberIsOnline(Composer composer, int i) {
        ((ComposerImpl) composer).startReplaceGroup(1192708770);
        Context context = (Context) ((ComposerImpl) composer).consume(AndroidCompositionLocals_androidKt.LocalContext);
        ((ComposerImpl) composer).startReplaceGroup(-1210622079);
        Object objN = ((ComposerImpl) composer).rememberedValue();
        MutationPolicy composerEmpty = ComposerEmpty.VALUE;
        // The initial value is checked once when first remembered and is not re-read on
        // recomposition.
        if (objN == composerEmpty) {
            objN = MutableStateFactory.mutableStateOf(isNetworkAvailable(context), MutationPolicy.DEFAULT);
            ((ComposerImpl) composer).updateRememberedValue(objN);
        }
        MutableState mutableState = (MutableState) objN;
        ((ComposerImpl) composer).end(false);
        ((ComposerImpl) composer).startReplaceGroup(-1210621995);
        boolean changed = ((ComposerImpl) composer).changedInstance(context);
        Object objN2 = ((ComposerImpl) composer).rememberedValue();
        // The effect lambda is rebuilt when the context instance changes so that it registers with
        // the current context.
        if (changed || objN2 == composerEmpty) {
            objN2 = new MultiActionLambda(context, 8, mutableState);
            ((ComposerImpl) composer).updateRememberedValue(objN2);
        }
        ((ComposerImpl) composer).end(false);
        // Keyed on context, so a new context disposes the old registration before the new one
        // starts.
        EffectsKt.DisposableEffect(context, (Function1) objN2, composer, 0);
        ((ComposerImpl) composer).end(false);
        return mutableState;
    }
}
