/*
 * Immutable notification message line whose equality and hash use body, timestamp and mediaUri, so
 * two lines with the same three values count as duplicates.
 */
package app.notify

class NotificationLine(val body: String, val mediaUri: String?, val timestamp: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationLine) return false
        return body == other.body && timestamp == other.timestamp && mediaUri == other.mediaUri
    }

    override fun hashCode(): Int {
        var result = body.hashCode()
        result = result * 31 + timestamp.hashCode()
        return result * 31 + (mediaUri?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "NotificationLine(body=$body, timestamp=$timestamp, mediaUri=$mediaUri)"
}
