/*
 * Fills MainActivity's network service fields from the application-wide component when the
 * activity's context first becomes available.
 */
package app.navigation;

import com.dranevio.messenger.MainActivity;
import com.dranevio.messenger.network.DranevioController;
import com.dranevio.messenger.network.RealtimeSyncCoordinator;
import com.dranevio.messenger.network.TokenManager;

// Injects the activity's dependencies once, when its context becomes available.
public final class ActivityInitCallback implements androidx.activity.contextaware.OnContextAvailableListener {
    public final MainActivity activity;

    public ActivityInitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(android.content.Context result) {
        MainActivity activity = this.activity;
        // The injected flag turns repeated context callbacks into no-ops, so the services are
        // fetched and assigned at most once per activity instance.
        if (!activity.injected) {
            activity.injected = true;
            ModuleMarker marker = (ModuleMarker) activity.generatedComponent();
            // The object from generatedComponent() must be a ViewModelKeys, or a cast fails. Its
            // component field reaches the singleton providers, and each of them hands back one
            // shared instance.
            SingletonComponent component = ((ViewModelKeys) marker).component;
            activity.tokenManager = (TokenManager) component.tokenManager.get();
            activity.dranevioController = (DranevioController) component.dranevioController.get();
            activity.realtimeSyncCoordinator = (RealtimeSyncCoordinator) component.realtimeSync.get();
        }
    }
}
