package com.dranevio.messenger.network;

import d6.b_2;

public final class InAppUpdateManagerHolder implements b_2 {
    /**
     * Exposes the wrapped manager as is; the holder adds no behavior of its own.
     */
    public final InAppUpdateManager manager;
    
    public InAppUpdateManagerHolder(InAppUpdateManager manager) {
        this.manager = manager;
    }
}
