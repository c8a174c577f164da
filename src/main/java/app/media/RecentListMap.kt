package app.media

/** Keeps at most 8 entries, evicting the eldest one. */
class RecentListMap<T>(initialCapacity: Int, loadFactor: Float, accessOrder: Boolean) :
    LinkedHashMap<String, List<T>>(initialCapacity, loadFactor, accessOrder) {

    /**
     * Returning true after an insert drops the eldest entry, so a ninth key evicts the first; with
     * access order, eldest means least recently used.
     */
    public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, List<T>>): Boolean {
        return this.size > 8
    }
}
