package com.dranevio.messenger.data;

import C7.B_2;

import G7.d_2;

import java.util.List;

/**
 * Rows are keyed by client temp id, so inserting the same id again replaces the earlier row
 * instead of adding a second one.
 */
public interface OutboxDao {
   Object insert(OutboxEntity entry, d_2<? super B_2> continuation);

   Object delete(String clientTempId, d_2<? super B_2> continuation);

   Object all(d_2<? super List<OutboxEntity>> continuation);

   Object pruneOlderThan(long cutoffMs, d_2<? super B_2> continuation);
}
