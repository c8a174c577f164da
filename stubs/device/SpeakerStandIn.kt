package device

import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

/**
 * The audio output for tests: Robolectric's MediaPlayer plays nothing by itself and must be told
 * what each source holds. This device stand-in fetches the source (an http URL such as the
 * stand-in server's /uploads/, or a local path) and reads its length from the MP4 header, so the
 * player prepares, plays and completes as long as the file really lasts. A source that cannot be
 * read, or is no MP4, fails to prepare.
 */
object SpeakerStandIn {
    fun install() = ShadowMediaPlayer.setMediaInfoProvider { source -> infoFor(source) }

    private fun infoFor(source: DataSource): ShadowMediaPlayer.MediaInfo {
        // DataSource keeps what it was made from in a private field and has no accessor.
        val key = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
        val bytes = runCatching { fetch(key) }.getOrNull()
        val duration = bytes?.let { mp4DurationMs(it) }
        if (duration == null) {
            ShadowMediaPlayer.addException(source, java.io.IOException("cannot play $key"))
            return ShadowMediaPlayer.MediaInfo(0, 0)
        }
        // Every playable source finishes preparing after a fixed 50 ms. A real MediaPlayer takes
        // as long as its source needs.
        return ShadowMediaPlayer.MediaInfo(duration, 50)
    }

    private fun fetch(key: String): ByteArray = when {
        key.startsWith("http://") || key.startsWith("https://") -> {
            val connection = URL(key).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != 200) throw java.io.IOException("HTTP ${connection.responseCode}")
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
        }
        else -> File(key.removePrefix("file://")).readBytes()
    }

    /** The movie length from the 'mvhd' box inside 'moov' (versions 0 and 1), in milliseconds. */
    fun mp4DurationMs(bytes: ByteArray): Int? {
        val buffer = ByteBuffer.wrap(bytes)
        fun find(from: Int, to: Int, type: String): Int? {
            var at = from
            while (at + 8 <= to) {
                val size = buffer.getInt(at).toLong().let { if (it == 1L) buffer.getLong(at + 8) else it }.toInt()
                if (size < 8) return null
                if (String(bytes, at + 4, 4, Charsets.US_ASCII) == type) return at
                at += size
            }
            return null
        }
        val moov = find(0, bytes.size, "moov") ?: return null
        val mvhd = find(moov + 8, moov + buffer.getInt(moov), "mvhd") ?: return null
        val version = bytes[mvhd + 8].toInt()
        val (timescale, duration) = if (version == 1) buffer.getInt(mvhd + 28).toLong() to buffer.getLong(mvhd + 32)
            else buffer.getInt(mvhd + 20).toLong() to (buffer.getInt(mvhd + 24).toLong() and 0xffffffffL)
        if (timescale <= 0) return null
        return (duration * 1000 / timescale).toInt()
    }
}
