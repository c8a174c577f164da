/*
 * Receives Socket.IO acknowledgements and forwards the ack arguments to a SocketManager handler.
 * Kind 0 pairs them with an AtomicBoolean target; any other kind pairs them with a Kotlin
 * Function1.
 */
package com.dranevio.messenger.network;

import io.socket.client.Ack;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SocketAckHandler implements Ack {
    /** Selects which SocketManager handler receives the acknowledgement. */
    public final int kind;
    public final Object target;
    
    public SocketAckHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void call(Object[] args) {
        switch (kind) {
            case 0:
                SocketManager.onAckWithFlag((AtomicBoolean) target, args);
                return;
            // The target is cast according to kind, so a target of the wrong type throws
            // ClassCastException when the ack arrives.
            default:
                SocketManager.onAckWithCallback((kotlin.jvm.functions.Function1) target, args);
                return;
        }
    }
}
