/*
 * Four connection phases; getEntries returns a Kotlin EnumEntries list built once from values() in
 * declaration order.
 */
package com.dranevio.messenger.network;

public enum ConnectionState {
    WAITING_FOR_NETWORK,
    CONNECTING,
    UPDATING,
    CONNECTED;

    private static final /* synthetic */ kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
