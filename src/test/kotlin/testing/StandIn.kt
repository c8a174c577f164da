package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.Messenger
import standin.StandInServer

/**
 * One stand-in server for each Robolectric sandbox (each has its own copy of this object and of the
 * app's RetrofitClient); the app is pointed at it before it first connects.
 */
object StandIn {
    /**
     * Started once, when this sandbox first loads the object.
     */
    val server: StandInServer = StandInServer().start()
    val messenger = Messenger(server)

    init {
        pointTheAppAtIt()
    }

    /**
     * RetrofitClient reads the address from system properties, which all sandboxes share, once it
     * loads; so they are set to this sandbox's stand-in before each test (StandInPlugin).
     */
    fun pointTheAppAtIt() {
        // System properties are shared by all sandboxes, so they are set again for each test.
        System.setProperty("dranevio.server", server.baseUrl)
        System.setProperty("dranevio.socket", messenger.socketUrl)
    }

    private var names = 0

    /** A fresh username, so tests sharing the server never collide. */
    fun uniqueName(prefix: String = "user") = "${prefix}_${System.nanoTime() % 1_000_000_000}_${names++}"
}

/**
 * Holds the stand-in's replies to [request] (e.g. "GET api/chats") once they are made, until release()
 * or close(); close() also takes the hook off, as later tests share the stand-in.
 */
class HeldReplies(private val request: String) : AutoCloseable {
    private val made = java.util.concurrent.CountDownLatch(1)
    private val released = java.util.concurrent.CountDownLatch(1)
    /** True once a reply to [request] is being held. */
    val held: Boolean get() = made.count == 0L

    init {
        // Every reply to the request passes through this hook; the wait is capped at 10 s, and
        // once released, later replies go straight through.
        StandIn.server.beforeReply = { if (it == request) { made.countDown(); released.await(10, java.util.concurrent.TimeUnit.SECONDS) } }
    }

    fun release() = released.countDown()

    override fun close() {
        release()
        StandIn.server.beforeReply = {}
    }
}

/** Runs the main looper (where view models work) until the condition holds, or fails after [timeoutMs]. */
fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        // Also advances the main looper's clock 10 ms per turn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))  // lets delay() on Main run too
        Thread.sleep(10)
    }
}
