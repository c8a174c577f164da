/*
 * Per-thread cache for a date format. The first get on a thread calls initialValue, which asks the
 * factory for a new format, and later gets on that thread reuse it.
 */
package app.navigation;

import java.util.function.Supplier;

public final class DateFormatThreadLocal extends ThreadLocal {
    public final int variant;
    public final Supplier factory;

    public DateFormatThreadLocal(Supplier factory, int variant) {
        super();
        this.variant = variant;
        this.factory = factory;
    }

    @Override
    public final Object initialValue() {
        // Every branch makes the same factory call, so the format depends only on the factory's
        // own variant, not on this one. The factory must be a DateFormatSupplier, or the cast
        // fails.
        switch (variant) {
            case 0:
                return ((DateFormatSupplier) factory).get();
            case 1:
                return ((DateFormatSupplier) factory).get();
            case 2:
                return ((DateFormatSupplier) factory).get();
            case 3:
                return ((DateFormatSupplier) factory).get();
            case 4:
                return ((DateFormatSupplier) factory).get();
            case 5:
                return ((DateFormatSupplier) factory).get();
            default:
                return ((DateFormatSupplier) factory).get();
        }
    }
}
