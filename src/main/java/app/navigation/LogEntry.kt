package app.navigation

/** Severity of a log line; the letter prefixes it, as Android's log does. */
enum class LogLevel(val letter: Char) { D('D'), I('I'), W('W'), E('E') }

/** One line kept in AppLogger's in-memory buffer. */
data class LogEntry(
    val timestamp: Long,
    val level: LogLevel,
    val tag: String?,
    val msg: String,
    val throwableStack: String?,
)
