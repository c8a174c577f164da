package app.util

import app.navigation.AppLogger

/** Debug log line under [tag]; goes to the app's log buffer. */
object Logger {
    /**
     * Every message is logged at debug level; callers have no level to choose.
     */
    fun log(tag: String, message: String) = AppLogger.debug(tag, message)
}
