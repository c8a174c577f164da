package com.dranevio.messenger.data;

import core.Unit;

import coroutines.Continuation;

import java.util.List;

/**
 * Suspending access to queued outgoing entries, keyed by a String id.
 */
public interface OutboxDao {
    Object insert(OutboxEntity entry, Continuation<? super Unit> c);

    Object all(Continuation<? super List<OutboxEntity>> c);

    Object delete(String id, Continuation<? super Unit> c);

    /**
     * Removes entries older than the given age in milliseconds; the cutoff's reference clock is
     * set by the implementation.
     */
    Object pruneOlderThan(long olderThanMillis, Continuation<? super Unit> c);
}
