package app.navigation

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the threads of the shared executors: kind 1 gives every thread the tag it was built with
 * ("VesperDb", "VesperSocket"...); kind 4 numbers pool threads from a counter shared by the pool.
 */
class NamedThreadFactory(private val kind: Int, private val arg: Any) : ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        // For any kind but 1 the shared counter is bumped first, so a counter starting at 0 names
        // its first thread VesperPool-1.
        val name = when (kind) {
            // Every thread from this factory gets the same name.
            1 -> arg as String
            else -> "VesperPool-" + (arg as AtomicInteger).incrementAndGet()
        }
        // Daemon threads do not keep the process's JVM alive at exit.
        return Thread(r, name).apply { isDaemon = true }
    }
}
