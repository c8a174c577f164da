/*
 * Issues temporary ids from one static atomic counter shared by all callers.
 */
package com.dranevio.messenger.network;

import java.util.concurrent.atomic.AtomicInteger;

public final class LocalTempIds {
    public static final LocalTempIds INSTANCE = new LocalTempIds();
    private static final AtomicInteger counter = new AtomicInteger(-1);
    public static final int $stable = 8;
    
    private LocalTempIds() {
        super();
    }
    
    /** Returns a fresh negative id on each call: -1, -2, -3, ... */
    public final int next() {
        // The counter is atomic, so two threads never get the same id; past Integer.MIN_VALUE it
        // wraps to a positive value.
        return counter.getAndDecrement();
    }
}
