/*
 * Holds AutoCloseable resources in a set guarded by lock, so each is stored at most once. A
 * resource added after the registry is marked closed is closed immediately.
 */
package app.lifecycle

class CloseableRegistry {

    companion object {
        /**
         * Null is ignored; any Exception from close is rethrown wrapped in a RuntimeException.
         */
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }

    private val keyedCloseables: MutableMap<String, AutoCloseable> = mutableMapOf()
    private val closeables: MutableSet<AutoCloseable> = mutableSetOf()

    @Volatile
    private var isClosed = false
    private val lock = Any()

    fun addCloseable(closeable: AutoCloseable) {
        // isClosed is @Volatile, so this check sees the latest write without taking the lock.
        if (isClosed) {
            closeQuietly(closeable)
            return
        }
        synchronized(lock) { closeables += closeable }
    }
}
