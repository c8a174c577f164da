/*
 * Gives each registry subclass its own insertion-ordered, untyped entries map.
 */
package app.extras;

import java.util.LinkedHashMap;

public abstract class KeyedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
