/*
 * Looks up items by index and checks whether an index exists.
 */
package app.tasks;

public interface ItemProvider {
    ItemInfo getItem(int index);

    boolean hasItem(int index);
}
