/*
 * Keeps an in-memory buffer of the latest 500 log entries and, while enabled is set, copies each
 * recorded line to Firebase Crashlytics. Info, warning and error calls write to logcat first and
 * then go through record, which appends the entry, trims the oldest one past the cap and does the
 * Crashlytics step; debug skips logcat entirely.
 */
package app.navigation

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicInteger

object AppLogger {
    private val buffer = ConcurrentLinkedDeque<LogEntry>()
    /**
     * Counts entries so the cap check does not need ConcurrentLinkedDeque.size, which walks every
     * node.
     */
    private val count = AtomicInteger(0)

    /**
     * Volatile so a change made on one thread is seen by loggers running on other threads.
     */
    @Volatile
    var enabled = false

    private val timestampFormat =
        ThreadLocal.withInitial {
            SimpleDateFormat("dd.MM HH:mm:ss.SSS", Locale.US)
        }

    fun debug(
        tag: String?,
        msg: String,
    ) {
        record(LogLevel.D, tag, msg, null)
    }

    fun info(
        tag: String?,
        msg: String,
    ) {
        Log.i(tag, msg)
        record(LogLevel.I, tag, msg, null)
    }

    fun warn(
        tag: String?,
        msg: String,
    ) {
        Log.w(tag, msg)
        record(LogLevel.W, tag, msg, null)
    }

    fun error(
        tag: String?,
        msg: String,
        throwable: Throwable? = null,
    ) {
        if (throwable != null) {
            Log.e(tag, msg, throwable)
        } else {
            Log.e(tag, msg)
        }
        record(LogLevel.E, tag, msg, throwable)
    }

    private fun record(
        level: LogLevel,
        tag: String?,
        msg: String,
        throwable: Throwable?,
    ) {
        buffer.addLast(
            LogEntry(
                timestamp = System.currentTimeMillis(),
                level = level,
                tag = tag,
                msg = msg,
                throwableStack = throwable?.let { stackTraceString(it) },
            ),
        )
        // Keep at most 500 entries, dropping the oldest.
        if (count.incrementAndGet() > 500) {
            // Example: the 501st entry raises count to 501, so the oldest entry is polled and
            // count drops back to 500.
            buffer.pollFirst()
            count.decrementAndGet()
        }

        if (enabled) {
            // Any Throwable from Crashlytics, such as getInstance failing when Firebase is not
            // initialized, is swallowed so it does not propagate out of the logging call.
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("${level.letter}/$tag: $msg")
                // Only errors that carry a throwable are sent as non-fatal exceptions; everything
                // else stays a plain log line.
                if (level == LogLevel.E && throwable != null) {
                    crashlytics.recordException(throwable)
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Captures the full printStackTrace output, cause chain included, as a string stored with the
     * entry.
     */
    private fun stackTraceString(throwable: Throwable): String {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        throwable.printStackTrace(printWriter)
        printWriter.flush()
        return writer.toString()
    }
}
