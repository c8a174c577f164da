/*
 * Holds two static Lazy values built from IconProvider slots 0 and 1; each is computed on first
 * access.
 */
package app.ui;

import kotlin.Lazy;

public abstract class LazyPairHolder {
    public static final Lazy lazyFirst = kotlin.LazyKt.lazy(IconProvider.INSTANCE.getSLOT_0());
    public static final Lazy lazySecond = kotlin.LazyKt.lazy(IconProvider.INSTANCE.getSLOT_1());
}
