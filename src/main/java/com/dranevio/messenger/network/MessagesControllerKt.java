/*
 * Timeouts in milliseconds: 172800000 is 48 hours, and 120000 is 2 minutes.
 */
package com.dranevio.messenger.network;

public final class MessagesControllerKt {
    public static final long OUTBOX_TTL_MS = 172800000L;
    public static final long PENDING_UPLOAD_TTL_MS = 120000L;
}
