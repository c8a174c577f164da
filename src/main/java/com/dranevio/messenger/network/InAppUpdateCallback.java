/*
 * Adapts a Play services task success callback to InAppUpdateManager. onSuccess passes the task
 * result and the stored Kotlin function to one of two static handlers, chosen by kind.
 */
package com.dranevio.messenger.network;

import com.google.android.gms.tasks.OnSuccessListener;
import kotlin.jvm.functions.Function1;

public final class InAppUpdateCallback implements OnSuccessListener {
    /** Selects which InAppUpdateManager handler receives the value. */
    public final int kind;
    public final Function1 target;
    
    public InAppUpdateCallback(int kind, Function1 target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onSuccess(Object value) {
        switch (kind) {
            case 0:
                InAppUpdateManager.onListenerResult(target, value);
                return;
            // Every kind other than 0 lands here, not only 1.
            default:
                InAppUpdateManager.onSecondaryListenerResult(target, value);
                return;
        }
    }
}
