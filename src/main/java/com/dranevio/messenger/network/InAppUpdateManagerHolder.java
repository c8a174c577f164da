/*
 * Lets an InAppUpdateManager receive install-state updates: it implements
 * InstallStateUpdatedListener and forwards each InstallState unchanged to the manager's
 * onStateUpdate.
 */
package com.dranevio.messenger.network;

import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InAppUpdateManagerHolder implements InstallStateUpdatedListener {
    public final InAppUpdateManager manager;
    
    public InAppUpdateManagerHolder(InAppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateUpdate(com.google.android.play.core.install.InstallState state) {
        manager.onStateUpdate(state);
    }
}
