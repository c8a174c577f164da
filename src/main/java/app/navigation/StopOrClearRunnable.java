/*
 * Disposable-effect teardown for MainActivity: kind 0 stops the sync coordinator, and any other
 * kind clears the activity's activeHandle.
 */
package app.navigation;

import com.dranevio.messenger.MainActivity;

public final class StopOrClearRunnable implements androidx.compose.runtime.DisposableEffectResult {
    public final int kind;
    public final MainActivity activity;

    public StopOrClearRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                activity.getSyncCoordinator().stop();
                return;
            // Any non-zero kind, negative included, takes this branch.
            default:
                activity.activeHandle = null;
                return;
        }
    }
}
