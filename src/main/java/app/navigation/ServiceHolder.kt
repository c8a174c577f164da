package app.navigation

import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import threads.NamedThreadFactory

object ServiceHolder {
    /**
     * Lazy delegates defer thread creation until first use; lazy defaults to synchronized, so
     * concurrent first callers get one instance.
     */
    private val databaseExecutor: Lazy<Any> = lazy(ServiceFactory2.DATABASE_FACTORY)
    private val poolExecutor: Lazy<Any> = lazy(ServiceFactory2.POOL_FACTORY)
    private val searchExecutor: Lazy<Any> = lazy(ServiceFactory2.SEARCH_FACTORY)
    private val socketExecutor: Lazy<Any> = lazy(ServiceFactory2.SOCKET_FACTORY)

    /**
     * Each call makes a new single-thread executor; sharing comes only from the lazy fields.
     */
    fun newNamedExecutor(tag: String): ExecutorCoroutineDispatcher {
        val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(1, tag))
        return executor.asCoroutineDispatcher()
    }

    fun getDatabaseExecutor(): ExecutorCoroutineDispatcher {
        // The cast fails unless the factory result is a ExecutorCoroutineDispatcher.
        return this.databaseExecutor.value as ExecutorCoroutineDispatcher
    }

    fun getPoolExecutor(): ExecutorCoroutineDispatcher {
        return this.poolExecutor.value as ExecutorCoroutineDispatcher
    }
}
