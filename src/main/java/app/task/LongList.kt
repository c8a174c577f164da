package app.task

import kotlin.math.max

/**
 * A list of [Long] values backed by a [LongArray] that avoids
 * boxing values.
 */
internal class LongList {
    /**
     * Starts with room for 32 values and doubles when full, e.g. 32, then 64, then 128.
     */
    @JvmField var values = LongArray(32)
    @JvmField var size = 0

    /**
     * Add [value] to the list, resizing the array if necessary
     */
    fun add(value: Long) {
        if (size == values.size) {
            // Grow array if needed
            values = values.copyOf(size * 2)
        }
        values[size++] = value
    }

    /**
     * @suppress
     */
    fun addUnique(value: Long) {
        // contains is a linear scan, so addUnique costs O(size).
        if (!contains(value)) {
            if (size >= values.size) {
                // Grow array if needed
                values = values.copyOf(max(size + 1, values.size * 2))
            }
            values[size] = value
            if (size >= this.size) {
                // Update real size if we overwrote a value in the padding part.
                size++
            }
        }
    }

    /**
     * @suppress
     */
    operator fun contains(element: Long): Boolean {
        // Only the first size slots count. Slots past size may hold stale values from earlier
        // removals.
        for (i in 0 until size) {
            if (values[i] == element) {
                return true
            }
        }
        return false
    }

    /**
     * Get the Long value at [index]
     */
    operator fun get(index: Int): Long {
        // Checks against size, not the array length, so stale slots past size are never returned.
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("Invalid index $index, size is $size")
        }
        return values[index]
    }

    /**
     * Removes the value at [index], shifting all values past [index] down one.
     */
    fun removeAt(index: Int) {
        // An index at or past size does nothing. The old last slot keeps its value but falls
        // outside size.
        if (index < size) {
            // shift the other values in the list down
            for (i in index until size - 1) {
                values[i] = values[i + 1]
            }
            size--
        }
    }
}
