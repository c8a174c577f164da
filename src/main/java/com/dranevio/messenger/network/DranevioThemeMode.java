package com.dranevio.messenger.network;

public enum DranevioThemeMode {
    LIGHT,
    DARK,
    HELLO_KITTY;

    /**
     * Built once from values(), so its order is the order in which the constants are declared.
     */
    private static final /* synthetic */ J7.a_2 $ENTRIES = A8.d_2.j0(values());

    public static J7.a_2 getEntries() {
        return $ENTRIES;
    }
}
