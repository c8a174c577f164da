package app.navigation

import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object ServiceHolder {
    /**
     * Lazy delegates defer thread creation until first use; lazy defaults to synchronized, so
     * concurrent first callers get one instance.
     */
    // The cast fails unless the factory result is a ExecutorCoroutineDispatcher.
    val databaseExecutor: ExecutorCoroutineDispatcher by lazy { ServiceFactory2.DATABASE_FACTORY() as ExecutorCoroutineDispatcher }
    val poolExecutor: ExecutorCoroutineDispatcher by lazy { ServiceFactory2.POOL_FACTORY() as ExecutorCoroutineDispatcher }
    val searchExecutor: ExecutorCoroutineDispatcher by lazy { ServiceFactory2.SEARCH_FACTORY() as ExecutorCoroutineDispatcher }
    val socketExecutor: ExecutorCoroutineDispatcher by lazy { ServiceFactory2.SOCKET_FACTORY() as ExecutorCoroutineDispatcher }

    /**
     * Each call makes a new single-thread executor; sharing comes only from the lazy fields.
     */
    fun newNamedExecutor(tag: String): ExecutorCoroutineDispatcher {
        val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(1, tag))
        return executor.asCoroutineDispatcher()
    }
}
