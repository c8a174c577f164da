/*
 * Builds a new SimpleDateFormat on every get, with the pattern and locale chosen by variant.
 * DateFormatThreadLocal calls it so each thread gets its own copy of a formatter that is not
 * thread-safe.
 */
package app.navigation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

public final class DateFormatSupplier implements Supplier {
    public final int variant;

    public DateFormatSupplier(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object get() {
        switch (variant) {
            case 0:
                return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
            case 1:
                {
                    // The pattern ends in a literal Z, so the zone is forced to UTC to make the
                    // printed time actually match that suffix.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return format;
                }
            case 2:
                return new SimpleDateFormat("d MMM yyyy", DateFormatter.russianLocale);
            case 3:
                // Variant 3 is the only one that follows the device's default locale. Variants 0
                // and 1 use Locale.US, and the rest use DateFormatter.russianLocale.
                return new SimpleDateFormat("HH:mm", Locale.getDefault());
            case 4:
                return new SimpleDateFormat("d MMMM", DateFormatter.russianLocale);
            case 5:
                return new SimpleDateFormat("d MMMM yyyy", DateFormatter.russianLocale);
            // Any variant other than 0 to 5, negative included, gets the short day-month pattern.
            default:
                return new SimpleDateFormat("d MMM", DateFormatter.russianLocale);
        }
    }
}
