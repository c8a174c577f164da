/*
 * Read-only view of one item: flags, size, keys and values.
 */
package app.tasks;

import java.util.List;

public interface ItemInfo {
    int getFlags();

    List getKeys();

    int getSize();

    List getValues();
}
