package app.ui;

import C7.Lazy;

public abstract class LazyPairHolder {
    /**
     * Both values are built lazily on first access, not when the class loads.
     */
    public static final Lazy lazyFirst = b6.c_2.K(IconProvider.SLOT_0);
    public static final Lazy lazySecond = b6.c_2.K(IconProvider.SLOT_1);
}
