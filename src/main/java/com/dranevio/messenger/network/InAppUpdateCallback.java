package com.dranevio.messenger.network;

import F5.f_2;
import P7.c_2;

public final class InAppUpdateCallback implements f_2 {
    /** Selects which InAppUpdateManager handler receives the value. */
    public final int kind;
    public final c_2 target;
    
    public InAppUpdateCallback(int kind, c_2 target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void f(Object value) {
        // Only kind 0 goes to the primary handler; every other value, negative ones included, goes
        // to the secondary handler.
        switch (kind) {
            case 0:
                InAppUpdateManager.onListenerResult(target, value);
                return;
            default:
                InAppUpdateManager.onSecondaryListenerResult(target, value);
                return;
        }
    }
}
