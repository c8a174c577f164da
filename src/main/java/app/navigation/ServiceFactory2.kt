/*
 * Creates the executors that ServiceHolder caches lazily. Each call builds a new executor, so only
 * the lazy holders ensure a single instance of each.
 */
package app.navigation

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.asCoroutineDispatcher

class ServiceFactory2(private val variant: Int) : () -> Any {
    // Each variant builds one of the shared executors held by ServiceHolder.
    override fun invoke(): Any = when (this.variant) {
        0 -> ServiceHolder.newNamedExecutor("VesperDb")
        1 -> {
            // A fresh counter is created on every call, so separately built pools do not share it.
            val counter = AtomicInteger(0)
            // Two worker threads, unlike the other variants, which are single-threaded.
            val pool = Executors.newFixedThreadPool(2, NamedThreadFactory(4, counter))
            pool.asCoroutineDispatcher()
        }
        2 -> ServiceHolder.newNamedExecutor("VesperSearch")
        else -> ServiceHolder.newNamedExecutor("VesperSocket")
    }

    /**
     * One factory per variant; any variant above 2 builds the socket executor.
     */
    companion object {
        val DATABASE_FACTORY = ServiceFactory2(0)
        val POOL_FACTORY = ServiceFactory2(1)
        val SEARCH_FACTORY = ServiceFactory2(2)
        val SOCKET_FACTORY = ServiceFactory2(3)
    }
}
